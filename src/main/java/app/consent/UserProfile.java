/*
 * Holds the user's language, country code and UUID and turns them into JSON and back using the
 * same three keys.
 */
package app.consent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

    private String lang;
    private String countryCode;
    private String uuid;

    public UserProfile(String lang, String countryCode, String uuid) {

        this.lang = lang;
        this.countryCode = countryCode;
        this.uuid = uuid;

    }

    /**
     * Returns null when the text is not valid JSON or any of the three keys is missing.
     */
    public static UserProfile fromJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            String uuid = json.getString("uuid");
            String lang = json.getString("lang");
            String countryCode = json.getString("countryCode");

            return new UserProfile(lang, countryCode, uuid);

        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {

        try {
            JSONObject json = new JSONObject();
            // org.json drops a key whose value is null, so a profile with a null field serializes
            // without that key and fromJson then returns null for it.
            json.put("lang", lang);
            json.put("countryCode", countryCode);
            json.put("uuid", uuid);

            return json.toString();

        } catch (JSONException e) {
            return null;
        }
    }
}
