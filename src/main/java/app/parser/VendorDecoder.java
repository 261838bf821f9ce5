package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the geo answer of the consent vendor: {"country": "<ISO code>"}.
 */
public class VendorDecoder {

    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    private final String countryCode;

    private VendorDecoder(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * An unreadable answer gives the unknown country "AA".
     */
    public static VendorDecoder parse(String geoJson) {
        try {
            return new VendorDecoder(new JSONObject(geoJson).optString("country", "AA").toUpperCase());
        } catch (JSONException | NullPointerException e) {
            return new VendorDecoder("AA");
        }
    }

    /**
     * Whether GDPR applies in the country of the given code, as ConsentManager stores it.
     */
    public static boolean isGdprCountry(String countryCode) {
        return countryCode != null && GDPR_COUNTRIES.contains(countryCode.toUpperCase());
    }

    public String getCountryCode() {
        return countryCode;
    }
}
