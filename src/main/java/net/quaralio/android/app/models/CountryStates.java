/*
 * Holds the list of state names for one country, read from the JSON key "country_states".
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;

public class CountryStates extends BaseModel {

    private static final long serialVersionUID = -2646127318934352135L;

    @JsonProperty("country_states")
    private String[] country_states;
    private String countryCode;

    public CountryStates(String countryCode) {
        this.countryCode = countryCode;
    }

    public ArrayList<String> getCountryStates(){
        // Copies the array into a new ArrayList so callers can change the list. The array must
        // have been filled first, because Arrays.asList throws on null.
        ArrayList<String> stateArrayList = new ArrayList<>(Arrays.asList(country_states));
        return stateArrayList;
    }
}
