package listeners;

/**
 * Told how many rows a filtered list shows after a filter run.
 */
public interface NotificationActionListener {

    void onCountChanged(int count, int type, String filterText);
}
