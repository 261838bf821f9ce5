package app.http;

import core.BaseProtocolException;
import core.FailureDetail;

/**
 * Indicates a problem during authentication or authorization.
 */
@Deprecated
public class AuthException extends BaseProtocolException {

    /**
     * Stored as given, without a null check, and returned unchanged by getDetail.
     */
    private final FailureDetail detail;

    /**
     * @param message descriptive exception detail
     * @param detail the failure details
     */
    public AuthException(final String message, final FailureDetail detail) {
        // Only the message goes to the superclass; no cause is attached.
        super(message);
        this.detail = detail;
    }

    /**
     * Returns the failure details
     *
     * @return The details passed on construction
     */
    public FailureDetail getDetail() {
        return this.detail;
    }
}
