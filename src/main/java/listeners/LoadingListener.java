package listeners;

/**
 * Told when a tab has finished loading, so the host can load the next one.
 */
public interface LoadingListener {

    void onLoadingStateChanged(int position);
}
