package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the global vendor list that the consent vendor serves.
 */
public class ConsentParser {

    private final int version;

    private ConsentParser(int version) {
        this.version = version;
    }

    /**
     * Null when the list is missing or not JSON.
     */
    public static ConsentParser parse(String gvlJson) {
        if (gvlJson == null) {
            return null;
        }
        try {
            return new ConsentParser(new JSONObject(gvlJson).optInt("vendorListVersion", -1));
        } catch (JSONException e) {
            return null;
        }
    }

    public int getVersion() {
        return version;
    }
}
