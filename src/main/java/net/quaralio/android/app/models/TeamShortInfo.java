/*
 * Carries a short summary of a team that Jackson fills from server JSON, and serves as input to
 * the Team constructor that builds a partial team from it. It is Parcelable through writeToParcel,
 * CREATOR and the Parcel constructor, which must handle the same fields in the same order.
 */
package net.quaralio.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TeamShortInfo implements Parcelable {

    @JsonProperty("id")
    private long id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("crest_file_name")
    private String crestFileName;
    @JsonProperty("custom_team_group_id")
    private int customTeamGroupId;
    @JsonProperty("age_profile")
    private String ageProfile;
    @JsonProperty("country_code")
    private String teamCountryCode;
    
    public String getAgeProfile() {
        return ageProfile;
    }
    public String getCrestFileName() {
        return crestFileName;
    }
    public int getCustomTeamGroupId() {
        return customTeamGroupId;
    }
    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getTeamCountryCode() {
        return teamCountryCode;
    }
    public void setAgeProfile(final String ageProfile) {
        this.ageProfile = ageProfile;
    }
    public void setCrestFileName(final String crestFileName) {
        this.crestFileName = crestFileName;
    }
    public void setCustomTeamGroupId(final int customTeamGroupId) {
        this.customTeamGroupId = customTeamGroupId;
    }
    public void setId(final long id) {
        this.id = id;
    }
    public void setName(final String name) {
        this.name = name;
    }
    public void setTeamCountryCode(final String teamCountryCode) {
        this.teamCountryCode = teamCountryCode;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes id, name, crest file name and custom group id in this order; the Parcel
        // constructor below reads them back in that same sequence.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(crestFileName);
        dest.writeInt(customTeamGroupId);
    }
    /**
     * Android uses this to rebuild TeamShortInfo objects and arrays; createFromParcel delegates to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TeamShortInfo> CREATOR = new Parcelable.Creator<TeamShortInfo>() {
        @Override
        public TeamShortInfo createFromParcel(final Parcel source) {
            return new TeamShortInfo(source);
        }
        @Override
        public TeamShortInfo[] newArray(final int size) {
            return new TeamShortInfo[size];
        }
    };
    public TeamShortInfo () {
    }
    /**
     * Reads the four parcelled values in the order writeToParcel wrote them; changing one side
     * requires the same change on the other.
     */
    protected TeamShortInfo(final Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.crestFileName = in.readString();
        this.customTeamGroupId = in.readInt();
    }

}
