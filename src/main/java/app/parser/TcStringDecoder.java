/*
 * Wraps the IAB TCF library decoder so callers get null instead of an exception.
 */
package app.parser;

import com.iabtcf.decoder.TCString;

public class TcStringDecoder {

    /**
     * Null for a missing or malformed consent string.
     */
    public static TCString decode(String tcString) {
        if (tcString == null || tcString.isEmpty()) {
            return null;
        }
        try {
            // Decoding errors surface as unchecked exceptions.
            return TCString.decode(tcString);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
