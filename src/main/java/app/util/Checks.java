package app.util;

public class Checks {

    /**
     * Throws IllegalArgumentException with the given message when the value is null or empty.
     */
    public static String requireNotEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
