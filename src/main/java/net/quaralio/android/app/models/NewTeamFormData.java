/*
 * Carries the server's options for a new-team form: country, state or province choices, time
 * zones, sports and age profiles. It also keeps the chosen country code. Age profiles arrive as
 * rows whose first entry is the display name and whose second is the stored value. The two lookup
 * methods translate between these, and getAgeProfiles lists the names for display.
 */
package net.quaralio.android.app.models;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;

import net.quaralio.android.framework.rest.core.Resource;

public class NewTeamFormData extends BaseModel {

    private static final long serialVersionUID = 3912774489452072372L;

	@JsonProperty("country_code")
    private String countryCode;

	@JsonProperty("country_name")
    private String countryName;

    @JsonProperty("user_id")
    private long userId;

    @JsonProperty("public_contact_info")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean public_contact_info;

    /**
     * Each row must hold at least two strings, [name, value]; shorter rows make the lookups below
     * throw ArrayIndexOutOfBoundsException.
     */
    @JsonProperty("age_profile_options")
    private String[][] ageProfileOptions;

    @JsonProperty("can_upload_photos")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean can_upload_photos;

    @JsonProperty("selected_state")
    private String selectedState;
    
    @JsonProperty("default_city")
    private String defaultCity;
    
    @JsonProperty("default_state_province")
    private String defaultStateProvince;
    
    @JsonProperty("state_options")
    private ArrayList<String> countryStates;
    
    @JsonProperty("state_province_label")
    private String stateProvinceLabel;
    
    @JsonProperty("timezone_options")
    private ArrayList<String> timezoneOptions;
    
    @JsonProperty("sports")
    private ArrayList<String> sports;
    
    @JsonProperty("sports_optional")
    private String sports_optional;

    /**
     * Returns the name from the first row whose value matches; for example, rows [["Seniors",
     * "s"]] map "s" to "Seniors". No match gives "", and a null option list throws
     * NullPointerException.
     */
    public String ageProfileNameForValue(String category) {

        for (String[] option : getAgeProfileOptions()) {
            if (option[1].equals(category)) {
                return option[0];
            }
        }
        return "";

    }

    /**
     * The reverse lookup returns null, not "", when no name matches, so callers must check for
     * null. If names repeat, the first matching row wins.
     */
    public String ageProfileValueForName(String profile) {

        for (String[] option : getAgeProfileOptions()) {
            if (option[0].equals(profile)) {
                return option[1];
            }
        }
        return null;

    }

    public String[][] getAgeProfileOptions() {
        return ageProfileOptions;
    }

    @JsonIgnore
    public ArrayList<String> getAgeProfiles(Context context) {

        // Unlike the lookups, this tolerates a null option list and returns an empty list. The
        // names keep the server's row order.
        ArrayList<String> names = new ArrayList<String>();
        if (ageProfileOptions != null) {
            for (String[] profile : ageProfileOptions) {
                names.add(profile[0]);
            }
        }
        return names;
    }

    public boolean getCanUploadPhotos() {
        return can_upload_photos;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public ArrayList<String> getCountryStates() {
    	return countryStates;
    }
    
    public String getDefaultCity() {
		return defaultCity;
	}

	public String getDefaultStateProvince() {
		return defaultStateProvince;
	}
	
    public boolean getPublicContactInfo() {
        return public_contact_info;
    }

    public String getSelectedState() {
    	return selectedState;
    }
    
    public ArrayList<String> getSports() {
    	return sports;
    }

    public String getSports_optional() {
        return this.sports_optional;
    }

    public String getStateProvinceLabel() {
		return stateProvinceLabel;
	}
	
    public ArrayList<String> getTimezoneOptions() {
    	return timezoneOptions;
    }
    
    public long getUserId() {
        return this.userId;
    }
    
    public NewTeamFormData() {
    }

    /**
     * Sets only the country code; all other options stay null until they are filled from JSON.
     */
    public NewTeamFormData(String country_code) {
        this.countryCode = country_code;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setSports_optional(String sports_optional) {
        this.sports_optional = sports_optional;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
