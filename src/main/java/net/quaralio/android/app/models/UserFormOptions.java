/*
 * Holds the country-dependent options for a user form, as read from JSON: the states list, the
 * state/province label, the timezone choices, the user's timezone and SMS support. setCountryName
 * also stores a URL-encoded copy of the name in encodedCountry. setCountryCode overwrites that
 * copy with the raw code, so encodedCountry reflects whichever of the two setters ran last. The
 * String constructor seeds the name and an empty locale for options built on the client.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class UserFormOptions extends BaseModel {

    private static final long serialVersionUID = 6648114072559197587L;

    @JsonProperty("country_name")
    private String countryName;

    /**
     * Has no JSON name. It is filled only by setCountryName and setCountryCode.
     */
    private String encodedCountry;
    
    private String countryLocale;

    @JsonProperty("country_code")
    private String countryCode;

    @JsonProperty("country_states")
    private ArrayList<String> countryStates;

    /**
     * Starts as "", and setStateProvinceLabel turns null into "", so setters never leave it null.
     */
    @JsonProperty("state_province_label")
    private String stateProvinceLabel = "";

    @JsonProperty("timezone_options")
    private ArrayList<String> timezoneOptions;

    @JsonProperty("user_timezone")
    private String userTimezone;

    @JsonProperty("supports_sms")
    private boolean isSmsSupportedCountry;

    public UserFormOptions() {
        super();
    }

    /**
     * Goes through setCountryName so that encodedCountry is filled too. A null name leaves both
     * fields null.
     */
    public UserFormOptions(String countryName) {
        super();
        setCountryName(countryName);
        setCountryLocale("");
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryLocale() {
        return countryLocale;
    }

    public String getCountryName() {
        return countryName;
    }

    public ArrayList<String> getCountryStates() {
        return countryStates;
    }

    public String getEncodedCountry() {
        return encodedCountry;
    }

    public boolean getIsSmsSupportedCountry() {
        return isSmsSupportedCountry;
    }

    public String getStateProvinceLabel() {
        return stateProvinceLabel;
    }

    public ArrayList<String> getTimezoneOptions() {
        return timezoneOptions;
    }

    public String getUserTimezone() {
        return userTimezone;
    }

    /**
     * For example, after setCountryName("New Zealand") encodedCountry is "New+Zealand". A later
     * setCountryCode("nz") replaces it with "nz".
     */
    public void setCountryCode(String countryCode) {
        this.encodedCountry = countryCode;
        this.countryCode = countryCode;
    }

    public void setCountryLocale(String countryLocale) {
        this.countryLocale = countryLocale;
    }

    /**
     * URLEncoder turns spaces into '+' and escapes other reserved bytes as %XX. A null name is
     * ignored entirely. If encoding throws, encodedCountry keeps its old value while countryName
     * is still updated.
     */
    public void setCountryName(String countryName) {
        if (countryName != null) {
            try {
                this.encodedCountry = URLEncoder.encode(countryName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.getMessage();
            }
            this.countryName = countryName;
        }
    }

    public void setStateProvinceLabel(String stateProvinceLabel) {
        // Maps null to "" so that getStateProvinceLabel can be used without a null check.
        if (stateProvinceLabel == null)
            this.stateProvinceLabel = "";
        else
            this.stateProvinceLabel = stateProvinceLabel;
    }

    public void setTimezoneOptions(ArrayList<String> timezoneOptions) {
        this.timezoneOptions = timezoneOptions;
    }

    public void setUserTimezone(String userTimezone) {
        this.userTimezone = userTimezone;
    }

}
