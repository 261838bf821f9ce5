package dc;

/**
 * Told when a drag to reorder a list starts and ends, so pull-to-refresh can be held off meanwhile.
 */
public interface ReorderListener {

    void onDisableRefresh();

    void onEnableRefresh();
}
