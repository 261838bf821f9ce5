/*
 * A serializable value holding a country code, a display name and whether the country has states.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

/*
 * The Country class is not a remote model; it only holds generic country data.
 */
public class Country implements Serializable {

    private static final long serialVersionUID = 451997304553728636L;

    private String code;
    private String name;
    private boolean hasStates;

    /**
     * Takes the name before the code and defaults hasStates to false.
     */
    public Country(String name, String code) {
        this(name, code, false);
    }

    public Country(String name, String code, boolean hasStates) {
        this.code = code;
        this.name = name;
        this.hasStates = hasStates;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return name;
    }

    public boolean hasStates() {
        return this.hasStates;
    }
}
