/*
 * Holds the group names offered when creating an event for a team, filled from the "group_options"
 * JSON array, and finds a group's position in that array.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Arrays;

public class NewEventFormData extends BaseModel implements Serializable {

    private static final long serialVersionUID = -1144567977790770013L;

    private long teamId;
    @JsonProperty("group_options")
    private String[] groups;

    public NewEventFormData(long teamId) {
        this.teamId = teamId;
    }

    public String[] getGroups () {
        return groups;
    }

    /**
     * Returns the first position whose entry equals the argument, or -1 if none does; for groups
     * {"A","B"}, "B" gives 1.
     */
    public int indexForGroup (String group) {
        return Arrays.asList(groups).indexOf(group);
    }

}
