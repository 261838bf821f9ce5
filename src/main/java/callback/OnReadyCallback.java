package callback;

/**
 * Runs once the data a launch waits for is ready.
 */
public interface OnReadyCallback {

    void run();
}
