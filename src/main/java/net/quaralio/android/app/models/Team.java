/*
 * Holds a team's settings as Jackson fills them from server JSON, and sends them back out three
 * ways. getRequestParams builds the nested "team" object for the server. writeToParcel and the
 * Parcel constructor copy every field across Android parcels. The Wrapper class pairs a team with
 * its admin member for serialization. validate checks seven fields for presence, and
 * validateWithReturn lets TeamMembership run those checks and collect the messages, while a second
 * constructor builds a partial team from a TeamShortInfo plus its club's time zone.
 */
package net.quaralio.android.app.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Map;

import net.quaralio.android.R;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.MemberGroupOptions;
import net.quaralio.android.framework.rest.core.Resource;

import org.json.JSONObject;

/**
 * With NON_EMPTY, Jackson leaves nulls, empty strings and empty arrays out of serialized JSON, so
 * a partly filled team serializes only the values it holds.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Team extends Premium {

    private static final long serialVersionUID = -8492429432650017829L;

    @JsonProperty("name")
    private String name;
    @JsonProperty("organiser_member_id")
    private long memberId;
    @JsonProperty("sport")
    private String sport;
    @JsonProperty("sport_advertising_category")
    private String sportAdvertisingCategory;
    @JsonProperty("gender")
    private String gender;
    @JsonProperty("city")
    private String city;
    @JsonProperty("country")
    private String teamCountry;
    @JsonProperty("country_code")
    private String teamCountryCode;
    /**
     * Boxed so an absent value stays null; isSmsSupportedCountry passes that null through, so
     * callers see three states rather than two.
     */
    @JsonProperty("sms_supported_country")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private Boolean smsSupportedCountry;
    @JsonProperty("state_province")
    private String stateProvince;
    @JsonProperty("timezone")
    private String timeZone;
    @JsonProperty("timezone_name")
    private String timeZoneName;
    @JsonProperty("age_profile")
    private String ageProfile;
    @JsonProperty("avatar_file_name")
    private String teamAvatarFileName;
    @JsonProperty("crest_file_name")
    private String teamCrestFileName;
    @JsonProperty("total_sms_available")
    private long teamTotalSMSAvailable;
    /**
     * Primitive, so a missing key leaves false; getContactInfoViewable boxes it and therefore
     * never returns null.
     */
    @JsonProperty("public_contact_info")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean isContactInfoViewable;
    @JsonProperty("member_group_options")
    private MemberGroupOptions memberGroupOptions;
    /**
     * Boxed so an absent id stays null instead of 0; writeValue and readValue carry that null
     * across parcels.
     */
    @JsonProperty("club_id")
    private Long clubId;
    @JsonProperty("all_members_can_upload_photos")
    private boolean allMembersCanUploadPhotos;
    @JsonProperty("custom_team_group_id")
    private int customTeamGroupId;
    /**
     * Null when the server sent nothing; the getter reports that case as false.
     */
    @JsonProperty("teamtalk_posts_only_available_to_organisers")
    private Boolean teamtalkPostsOnlyAvailableToOrganisers;
    @JsonProperty("future_events")
    private PaymentEvent[] futureEvent;

    public static final String AGE_PROFILE_NUMBER_UNDER_13 = "1";
    public static final String AGE_PROFILE_NUMBER_13_18 = "2";
    public static final String AGE_PROFILE_NUMBER_18_PLUS = "3";
    public static final String AGE_PROFILE_NUMBER_13_21 = "4";
    public static final String AGE_PROFILE_NUMBER_21_PLUS = "5";

    public String getAgeProfile() {
        // A missing profile comes back as "", so getRequestParams always sends an age_profile key
        // and callers can compare without a null check.
        return ageProfile == null ? "" : ageProfile;
    }
    public String getCity() {
        return city;
    }
    public Long getClubId() {
        return clubId;
    }
    public Boolean getContactInfoViewable() {
        return isContactInfoViewable;
    }
    public int getCustomTeamGroupId() {
        return customTeamGroupId;
    }
    public PaymentEvent[] getFutureEvent() {
        return futureEvent;
    }
    public String getGender() {
        return gender;
    }
    /**
     * Scans the group map from memberGroupOptions and returns the key of the first entry whose
     * name equals groupName, or null when none matches. If two groups share a name, the map's
     * iteration order decides which id wins. It throws if memberGroupOptions was never set or a
     * group name in the map is null.
     */
    public Integer getIdForGroupName(final String groupName) {
        for (final Map.Entry<Integer, String> entrySet : memberGroupOptions.getAllGroups().entrySet()) {
            if(entrySet.getValue().equals(groupName))
                return entrySet.getKey();
        }
        return null;
    }
    public MemberGroupOptions getMemberGroupOptions() {
        return memberGroupOptions;
    }
    @JsonIgnore
    public Map<Integer,String> getMemberGroupOptionsHashMap() {
        return memberGroupOptions.getAllGroups();
    }
    public long getMemberId() {
        return memberId;
    }
    /**
     * The creator is the team's organiser member.
     */
    public boolean isTeamCreator(final long memberId) {
        // A plain long compare, so a team whose organiser id was never set (0) matches a memberId
        // of 0.
        return this.memberId == memberId;
    }
    public String getName() {
        return name;
    }
    @Override
    public JSONObject getRequestParams() {
        final JSONObject params = new JSONObject();
        final JSONObject team = new JSONObject();
        try {
            team.put("name", this.getName());
            team.put("sport", this.getSport());
            team.put("city", this.getCity());
            team.put("state_province", this.getStateProvince());
            team.put("gender", this.getGender());
            team.put("age_profile", this.getAgeProfile());
            team.put("timezone", this.getTimeZone());
            team.put("public_contact_info", this.isContactInfoViewable());
            // Nested last, so if any put above throws, the catch leaves params empty and that
            // empty object is returned.
            params.put("team", team);
        } catch(final Exception ex) {
            ex.printStackTrace();
        }
        new StringBuilder().append("Request Params = ").append(params.toString());
        return params;
    }
    public String getSport() {
        return sport;
    }
    public String getSportAdvertisingCategory() {
        return sportAdvertisingCategory;
    }
    public String getStateProvince() {
        return stateProvince;
    }
    public String getTeamAvatarFileName() {
        return teamAvatarFileName;
    }
    public String getTeamCountry() {
        return teamCountry;
    }
    public String getTeamCountryCode() {
        return teamCountryCode;
    }
    public String getTeamCrestFileName() {
        return teamCrestFileName;
    }
    public long getTeamTotalSMSAvailable() {
        return teamTotalSMSAvailable;
    }
    public Boolean getTeamtalkPostsOnlyAvailableToOrganisers() {
        // A null flag, meaning the server sent nothing, is treated as false.
        return teamtalkPostsOnlyAvailableToOrganisers !=null ? teamtalkPostsOnlyAvailableToOrganisers :false;
    }
    public String getTimeZone() {
        return timeZone;
    }
    public String getTimeZoneName() {
        return timeZoneName;
    }
    public boolean isAllMembersCanUploadPhotos() {
        return allMembersCanUploadPhotos;
    }
    public boolean isContactInfoViewable() {
        return isContactInfoViewable;
    }
    public Boolean isSmsSupportedCountry() {
        return smsSupportedCountry;
    }
    public void setAgeProfile(final String ageProfile) {
        this.ageProfile = ageProfile;
    }
    public void setAllMembersCanUploadPhotos(final boolean allMembersCanUploadPhotos) {
        this.allMembersCanUploadPhotos = allMembersCanUploadPhotos;
    }
    public void setCity(final String city) {
        this.city = city;
    }
    public void setClubId(final Long clubId) {
        this.clubId = clubId;
    }
    /**
     * Unboxes the argument into the primitive field, so passing null throws NullPointerException.
     */
    public void setContactInfoViewable(final Boolean isContactInfoViewable) {
        this.isContactInfoViewable = isContactInfoViewable;
    }
    public void setCustomTeamGroupId(final int customTeamGroupId) {
        this.customTeamGroupId = customTeamGroupId;
    }
    public void setFutureEvent(final PaymentEvent[] futureEvent) {
        this.futureEvent = futureEvent;
    }
    public void setGender(final String gender) {
        this.gender = gender;
    }
    public void setIsContactInfoViewable(final boolean isContactInfoViewable) {
        this.isContactInfoViewable = isContactInfoViewable;
    }
    public void setMemberGroupOptions(final MemberGroupOptions memberGroupOptions) {
        this.memberGroupOptions = memberGroupOptions;
    }
    public void setMemberId(final long memberId) {
        this.memberId = memberId;
    }
    public void setName(final String name) {
        this.name = name;
    }
    public void setSmsSupportedCountry(final Boolean smsSupportedCountry) {
        this.smsSupportedCountry = smsSupportedCountry;
    }
    public void setSport(final String sport) {
        this.sport = sport;
    }
    public void setSportAdvertisingCategory(final String sportAdvertisingCategory) {
        this.sportAdvertisingCategory = sportAdvertisingCategory;
    }
    public void setStateProvince(final String stateProvince) {
        this.stateProvince = stateProvince;
    }
    public void setTeamAvatarFileName(final String teamAvatarFileName) {
        this.teamAvatarFileName = teamAvatarFileName;
    }
    public void setTeamCountry(final String teamCountry) {
        this.teamCountry = teamCountry;
    }
    public void setTeamCountryCode(final String teamCountryCode) {
        this.teamCountryCode = teamCountryCode;
    }
    public void setTeamCrestFileName(final String teamCrestFileName) {
        this.teamCrestFileName = teamCrestFileName;
    }
    public void setTeamTotalSMSAvailable(final long teamTotalSMSAvailable) {
        this.teamTotalSMSAvailable = teamTotalSMSAvailable;
    }
    public void setTeamtalkPostsOnlyAvailableToOrganisers(final Boolean teamtalkPostsOnlyAvailableToOrganisers) {
        this.teamtalkPostsOnlyAvailableToOrganisers = teamtalkPostsOnlyAvailableToOrganisers;
    }
    public void setTimeZoneName(final String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }
    public void setTimezone(final String timeZone) {
        this.timeZone = timeZone;
    }
    /**
     * Checks that name, sport, country code, city, gender, time zone and age profile are present,
     * each with a localized message taken from the given context. Country is checked through
     * teamCountryCode, not the country name. The errors argument is not used directly here.
     */
    @JsonIgnore
    @Override
    protected void validate(final ArrayList<String> errors, final Context context) {
        // Name
        validatePresenceOf(name, context.getString(R.string.team_name_blank));
        // Sport
        validatePresenceOf(sport, context.getString(R.string.sport_blank));
        // Country
        validatePresenceOf(teamCountryCode, context.getString(R.string.country_field_cant_be_blank));
        // City
        validatePresenceOf(city, context.getString(R.string.city_field_cant_be_blank));
        // Gender
        validatePresenceOf(gender, context.getString(R.string.gender_blank));
        // Time Zone
        validatePresenceOf(timeZone, context.getString(R.string.timezon_blank));
        // Age Profile
        validatePresenceOf(ageProfile, context.getString(R.string.age_profile_blank));
    }
    /**
     * Points the inherited errors field at the caller's list before running validate, then returns
     * that field. TeamMembership.validate relies on this to receive the team's messages.
     */
    @JsonIgnore
    protected ArrayList<String> validateWithReturn(final ArrayList<String> errors, final Context context) {
        this.errors = errors;
        validate(errors, context);
        return this.errors;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The superclass part goes first, and every later write must stay in the exact order the
        // Parcel constructor reads. Adding a field means adding it at the same position in both
        // places.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeLong(memberId);
        dest.writeString(sport);
        dest.writeString(sportAdvertisingCategory);
        dest.writeString(gender);
        dest.writeString(city);
        dest.writeString(teamCountry);
        dest.writeString(teamCountryCode);
        // writeValue is used for the boxed Boolean and Long fields so null survives; plain
        // writeString and writeLong would not record it for these types.
        dest.writeValue(smsSupportedCountry);
        dest.writeString(stateProvince);
        dest.writeString(timeZone);
        dest.writeString(timeZoneName);
        dest.writeString(ageProfile);
        dest.writeString(teamAvatarFileName);
        dest.writeString(teamCrestFileName);
        dest.writeLong(teamTotalSMSAvailable);
        // Booleans travel as one byte, 1 or 0, and are read back as true for any nonzero byte.
        dest.writeByte(isContactInfoViewable ? (byte) 0x01 : (byte) 0x00);
        dest.writeParcelable(memberGroupOptions, flags);
        dest.writeValue(clubId);
        dest.writeByte(allMembersCanUploadPhotos ? (byte) 0x01 : (byte) 0x00);
        dest.writeInt(customTeamGroupId);
        dest.writeValue(teamtalkPostsOnlyAvailableToOrganisers);
        // Uses PaymentEvent's typed array format, matched by createTypedArray with
        // PaymentEvent.CREATOR on the read side.
        dest.writeTypedArray(futureEvent, flags);
    }
    /**
     * Android uses this to rebuild Team objects and arrays from parcels; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {
        @Override
        public Team createFromParcel(final Parcel source) {
            return new Team(source);
        }
        @Override
        public Team[] newArray(final int size) {
            return new Team[size];
        }
    };
    public Team () {
    }
    /**
     * Builds a partial team: id, name, crest, custom group, age profile and country code come from
     * the short info, and time zone and its name from the club. All other fields keep their
     * defaults. Both arguments must be non-null.
     */
    public Team (final TeamShortInfo teamShortInfo, Club club) {
        this.id = teamShortInfo.getId();
        this.name = teamShortInfo.getName();
        this.teamCrestFileName = teamShortInfo.getCrestFileName();
        this.customTeamGroupId = teamShortInfo.getCustomTeamGroupId();
        this.ageProfile = teamShortInfo.getAgeProfile();
        this.teamCountryCode = teamShortInfo.getTeamCountryCode();
        this.timeZone = club.getTimeZone();
        this.timeZoneName = club.getTimeZoneName();
    }
    protected Team(final Parcel in) {
        // Reads fields back in the same sequence writeToParcel wrote them, starting with the
        // superclass part. A mismatch would shift every later value into the wrong field.
        super(in);
        this.name = in.readString();
        this.memberId = in.readLong();
        this.sport = in.readString();
        this.sportAdvertisingCategory = in.readString();
        this.gender = in.readString();
        this.city = in.readString();
        this.teamCountry = in.readString();
        this.teamCountryCode = in.readString();
        this.smsSupportedCountry = (Boolean)in.readValue(Boolean.class.getClassLoader());
        this.stateProvince = in.readString();
        this.timeZone = in.readString();
        this.timeZoneName = in.readString();
        this.ageProfile = in.readString();
        this.teamAvatarFileName = in.readString();
        this.teamCrestFileName = in.readString();
        this.teamTotalSMSAvailable = in.readLong();
        this.isContactInfoViewable = in.readByte() != 0x00;
        this.memberGroupOptions = in.readParcelable(MemberGroupOptions.class.getClassLoader());
        this.clubId = (Long)in.readValue(Long.class.getClassLoader());
        this.allMembersCanUploadPhotos = in.readByte() != 0x00;
        this.customTeamGroupId = in.readInt();
        this.teamtalkPostsOnlyAvailableToOrganisers = (Boolean)in.readValue(Boolean.class.getClassLoader());
        this.futureEvent = in.createTypedArray(PaymentEvent.CREATOR);
    }

    /**
     * Serializes as {"team": ..., "team_admin": ...}; Jackson reads the private fields through
     * their JsonProperty annotations, since there are no getters.
     */
    public static class Wrapper {

        @JsonProperty("team")
        private Team team;

        @JsonProperty("team_admin")
        private Member teamAdmin;

        public Wrapper(Team team, Member teamAdmin) {
            this.team = team;
            this.teamAdmin = teamAdmin;
        }
    }
}
