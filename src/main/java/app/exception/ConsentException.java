/*
 * Checked exception whose public constructor stores the message, then passes it to
 * Checks.requireNotEmpty.
 */
package app.exception;

import app.util.Checks;

public class ConsentException extends Exception {

    @Deprecated
    protected ConsentException() {
    }

    public ConsentException(String message) {
        super(message);
        Checks.requireNotEmpty(message, "Detail message must not be empty");
    }

}
