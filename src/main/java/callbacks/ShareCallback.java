package callbacks;

/**
 * Result of preparing a file to share: its path, or an error message.
 */
public interface ShareCallback {

    void onSuccess(String path);

    void onError(String errorMessage);
}
