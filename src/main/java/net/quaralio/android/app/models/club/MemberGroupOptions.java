/*
 * Holds three ID-to-name group maps read from JSON under the keys system_groups, custom_groups and
 * custom_team_groups, and can merge them into one lookup through getAllGroups. The merged map is
 * built on first request and kept in allGroups. It is not written to the Parcel, so an unparceled
 * copy rebuilds it on demand. writeToParcel and the Parcel constructor must handle the three maps
 * in the same order: system, custom, custom team.
 */
package net.quaralio.android.app.models.club;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class MemberGroupOptions implements Parcelable {

    @JsonProperty("system_groups")
    private Map<Integer, String> systemGroups;
    @JsonProperty("custom_groups")
    private Map<Integer, String> customGroups;
    @JsonProperty("custom_team_groups")
    private Map<Integer, String> customTeamGroups;
    /**
     * Cache filled by the first getAllGroups call and never reset, so setter calls made after that
     * first call do not show up in the merged map.
     */
    private Map<Integer, String> allGroups;

    // Lazily merges system, custom and custom team groups into one cached map
    public Map<Integer, String> getAllGroups() {
        if (allGroups == null) {
            // The initial capacity is the sum of the three map sizes, with a missing map counting
            // as 0; for example, maps of 1, 2 and 0 entries give 3.
            allGroups = new HashMap<>(
                    (systemGroups == null ? 0 : systemGroups.size())
                            + (customGroups == null ? 0 : customGroups.size())
                            + (customTeamGroups == null ? 0 : customTeamGroups.size())
            );
            // Later putAll calls overwrite earlier ones on equal keys: system {1:"A"} then custom
            // {1:"B", 2:"C"} leaves {1:"B", 2:"C"}, so custom team names take precedence over
            // custom names, which take precedence over system names.
            if (systemGroups != null) allGroups.putAll(systemGroups);
            if (customGroups != null) allGroups.putAll(customGroups);
            if (customTeamGroups != null) allGroups.putAll(customTeamGroups);
        }
        return allGroups;
    }

    public Map<Integer, String> getCustomGroups() {
        return customGroups;
    }

    public Map<Integer, String> getCustomTeamGroups() {
        return customTeamGroups;
    }

    public Map<Integer, String> getSystemGroups() {
        return systemGroups;
    }

    public void setCustomGroups(Map<Integer, String> customGroups) {
        this.customGroups = customGroups;
    }

    public void setCustomTeamGroups(Map<Integer, String> customTeamGroups) {
        this.customTeamGroups = customTeamGroups;
    }

    public void setSystemGroups(Map<Integer, String> systemGroups) {
        this.systemGroups = systemGroups;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each map is written as its size followed by key/value pairs. A null map is written as size
     * 0, so after a round trip it comes back as an empty map rather than null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.systemGroups != null) {
            dest.writeInt(this.systemGroups.size());
            for (Map.Entry<Integer, String> entry : this.systemGroups.entrySet()) {
                // The key goes through writeValue as a boxed Integer, so the constructor must read
                // it back with readValue and cast it to Integer.
                dest.writeValue(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
        if (this.customGroups != null) {
            dest.writeInt(this.customGroups.size());
            for (Map.Entry<Integer, String> entry : this.customGroups.entrySet()) {
                dest.writeValue(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
        if (this.customTeamGroups != null) {
            dest.writeInt(this.customTeamGroups.size());
            for (Map.Entry<Integer, String> entry : this.customTeamGroups.entrySet()) {
                dest.writeValue(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
    }

    public MemberGroupOptions() {
    }

    /**
     * Reads the three size-prefixed sections in the order writeToParcel wrote them; any change to
     * one order must be matched in the other. With a size of 0 the loop is skipped and an empty
     * map is kept.
     */
    protected MemberGroupOptions(Parcel in) {
        int systemGroupsSize = in.readInt();
        this.systemGroups = new HashMap<Integer, String>(systemGroupsSize);
        for (int i = 0; i < systemGroupsSize; i++) {
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            this.systemGroups.put(key, value);
        }
        int customGroupsSize = in.readInt();
        this.customGroups = new HashMap<Integer, String>(customGroupsSize);
        for (int i = 0; i < customGroupsSize; i++) {
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            this.customGroups.put(key, value);
        }
        int customTeamGroupsSize = in.readInt();
        this.customTeamGroups = new HashMap<Integer, String>(customTeamGroupsSize);
        for (int i = 0; i < customTeamGroupsSize; i++) {
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            this.customTeamGroups.put(key, value);
        }
    }

    public static final Creator<MemberGroupOptions> CREATOR = new Creator<MemberGroupOptions>() {
        @Override
        public MemberGroupOptions createFromParcel(Parcel source) {
            return new MemberGroupOptions(source);
        }

        @Override
        public MemberGroupOptions[] newArray(int size) {
            return new MemberGroupOptions[size];
        }
    };
}
