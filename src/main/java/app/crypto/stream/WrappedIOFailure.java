/*
 * Subtype of WrappedIOException with the same message and cause handling.
 */
package app.crypto.stream;

public class WrappedIOFailure extends WrappedIOException {

    public WrappedIOFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
