// Stand-in for the app's own backend (not available): a failed request, answered as {"error": message}.
package stubserver;

/**
 * Thrown by a handler to answer with a non-2xx status and {"error": message}.
 */
public class ApiError extends RuntimeException {

    final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
