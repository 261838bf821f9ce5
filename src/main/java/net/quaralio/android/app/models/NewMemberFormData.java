/*
 * Holds the options for adding a team member: "group_options" arrives as pairs of name and value,
 * plus a flag saying whether SMS is supported. Names and values are built as two parallel lists in
 * the same order, so the lookup methods translate between them by shared index.
 */
package net.quaralio.android.app.models;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

import net.quaralio.android.R;

public class NewMemberFormData extends BaseModel implements Serializable {

    private static final long serialVersionUID = 6176226637160970526L;

    private long teamId;
    @JsonProperty("group_options")
    private String[][] group_options;
    @JsonProperty("supports_sms")
    private boolean isSmsSupportedCountry;

    public NewMemberFormData(long teamId) {
        this.teamId = teamId;
    }

    /**
     * Matches "organiser", both co-organiser spellings and "player" case-insensitively and swaps
     * in localized strings; any other name passes through unchanged. Returns an empty list when no
     * options were loaded.
     */
    public ArrayList<String> getGroupNames (Context c) {
        ArrayList<String> memberRoles = new ArrayList<>();
        if (group_options != null) {
            for (String[] group_option : group_options) {
                if (group_option[0].equalsIgnoreCase("organiser")) {
                    memberRoles.add(c.getString(R.string.organiser));
                } else if (group_option[0].equalsIgnoreCase("co-organiser") || group_option[0].equalsIgnoreCase("co-organizer")) {
                    memberRoles.add(c.getString(R.string.coOrganiser));
                } else if (group_option[0].equalsIgnoreCase("player")) {
                    memberRoles.add(c.getString(R.string.player));
                } else {
                    memberRoles.add(group_option[0]);
                }
            }
        }
        return memberRoles;
    }

    /**
     * Takes the second entry of each pair, in the same order as getGroupNames, so index i in both
     * lists refers to the same option.
     */
    public ArrayList<String> getGroupValues () {
        ArrayList<String> memberRoles = new ArrayList<>();
        if (group_options != null) {
            for (String[] rolesArray : group_options) {
                memberRoles.add(rolesArray[1]);
            }
        }
        return memberRoles;
    }

    /**
     * Compares against the localized names, so the caller must pass the name as displayed. For
     * options {{"player","p1"}} and the localized player string, this returns "p1". The first
     * match wins, and it returns an empty string when nothing matches.
     */
    public String groupValueForName (String name, Context c) {
        ArrayList<String> groupNames = getGroupNames(c);
        int roleIndex = 0;
        for (String roleName : groupNames){
            if (roleName.equals(name)) {
                return getGroupValues().get(roleIndex);
            }
            roleIndex++;
        }
        return "";
    }

    /**
     * Reverse lookup: finds the first option whose value equals the argument and returns its
     * localized name, or an empty string if none matches.
     */
    public String groupNameForValue (String value, Context c) {
        ArrayList<String> groupValues = getGroupValues();
        int roleIndex = 0;
        for (String roleValue : groupValues){
            if (roleValue.equals(value)) {
                return getGroupNames(c).get(roleIndex);
            }
            roleIndex++;
        }
        return "";
    }

    public boolean isSmsSupportedCountry() {
        return isSmsSupportedCountry;
    }
}
