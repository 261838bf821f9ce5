/*
 * IOException that keeps its cause in its own field, returned through the overridden getCause.
 */
package app.crypto.stream;

import java.io.IOException;

public class WrappedIOException extends IOException {

    private final Throwable cause;

    public WrappedIOException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
