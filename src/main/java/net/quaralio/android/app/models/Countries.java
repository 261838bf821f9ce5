/*
 * Reads a JSON "countries" array of string rows and turns each row into a Country object.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class Countries extends BaseModel {

    private static final long serialVersionUID = 8544754641755586404L;

    @JsonProperty("countries")
    private String[][] countries;

    public ArrayList<Country> getCountryList() {
        ArrayList<Country> countriesArrayList = new ArrayList<Country>();

        if (countries != null) {
            // Each row is read as [name, code, hasStates]. Boolean.valueOf gives true only for
            // "true" in any letter case; a row with fewer than three entries throws. A missing
            // array yields an empty list.
            for (String[] country : countries) {
                countriesArrayList.add(new Country(country[0], country[1], Boolean.valueOf(country[2])));
            }
        }

        return countriesArrayList;
    }
}
