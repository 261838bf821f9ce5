/*
 * Keeps the signed-in member's membership of one team as a static cache backed by the private
 * preferences file QuaralioTeamMembership. The static getters load that cache lazily from three
 * keys on first use. setCurrentMembership replaces the cache, writes it back and records the
 * logged member id, while clearMembership and removeCurrentMembership drop it and delete the keys.
 * Instance methods delegate team fields to the held Team, build the team request and validate
 * through Team.validateWithReturn.
 */
package net.quaralio.android.app.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.util.ArrayList;

import net.quaralio.android.app.QuaralioApplication;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamMembership extends Member {

    private static final long serialVersionUID = 627996402020628189L;
    private static final String USER_ID = "UserId";
    private static final String TEAM = "Team";
    private static final String CURRENT_MEMBERSHIP = "CurrentMembership";
    private static final String PREFS_NAME = "QuaralioTeamMembership";

    /**
     * Null means not loaded yet; the next static getter rebuilds it from preferences.
     */
    private static TeamMembership currentMembership;

    @JsonProperty("team")
    Team team;
    /**
     * Not mapped by Jackson; it is carried only through preferences and parcels.
     */
    private long userId;

    /**
     * Same effect as removeCurrentMembership: the cache is dropped and the keys are deleted, so
     * the next getter reloads from now-empty preferences.
     */
    public static void clearMembership(final Context context) {
        currentMembership = null;
        removeFromSharedPreferences(context);
    }
    /**
     * Returns the same cached object as getCurrentMembership, typed as Member.
     */
    public static Member getCurrentMember() {
        if (currentMembership == null) {
            currentMembership = new TeamMembership();
            currentMembership.readFromSharedPreferences();
        }
        return currentMembership;
    }
    /**
     * Role flags of the signed-in membership; never null.
     */
    public static Permissions getCurrentMemberPermissions() {
        final Permissions permissions = getCurrentMembership().getPermissions();
        return permissions != null ? permissions : new Permissions(getCurrentMembership().getId());
    }
    public static TeamMembership getCurrentMembership() {
        if (currentMembership == null) {
            currentMembership = new TeamMembership();
            currentMembership.readFromSharedPreferences();
        }
        return currentMembership;
    }
    public static Team getCurrentTeam() {
        if (currentMembership == null) {
            currentMembership = new TeamMembership();
            currentMembership.readFromSharedPreferences();
        }
        // The lazy load above has already set currentMembership, so this second lookup returns the
        // cached object without reading preferences again.
        final TeamMembership membership = TeamMembership.getCurrentMembership();
        if (membership != null) {
            return membership.getTeam();
        } else
            return null;
    }
    public static Long getTeamId() {
        // Returns null both when there is no team and when its id is 0. For example, a team with
        // id 42 yields 42, while id 0 yields null.
        if ((TeamMembership.getCurrentTeam() == null) || (TeamMembership.getCurrentTeam().getId() == 0)) return null;
        else return TeamMembership.getCurrentTeam().getId();
    }
    public static boolean isCurrentMembershipSet() {
        // Counts the membership as set when either email or phone is present, so a member known
        // only by phone still counts.
        return ((TeamMembership.getCurrentMember().getEmail() != null) || (TeamMembership.getCurrentMember().getPhone() != null));
    }
    public static boolean isTeamSet() {
        // Requires a current team; only the presence of its name is checked.
        return (TeamMembership.getCurrentTeam().getName() != null);
    }
    /**
     * Fills userId and a fresh or existing team from stored JSON, then updates the cached
     * membership from its own stored JSON.
     */
    private void readFromSharedPreferences() {
        final SharedPreferences settings = getRequestManager().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userId = settings.getLong(USER_ID, 0);
        if (team == null)
            team = new Team();
        team.updateFromJSON(settings.getString(TEAM, null));
        // This updates the static cache, not this, so the method must run only after
        // currentMembership points at this instance, as the lazy getters arrange.
        currentMembership.updateFromJSON(settings.getString(CURRENT_MEMBERSHIP, null));
    }
    public static void removeCurrentMembership(final Context context) {
        currentMembership = null;
        removeFromSharedPreferences(context);
    }
    private static void removeFromSharedPreferences(final Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(USER_ID);
        editor.remove(TEAM);
        editor.remove(CURRENT_MEMBERSHIP);
        // commit writes synchronously, so the keys are gone by the time this returns.
        editor.commit();
    }
    public static void setCurrentMember(final Member member) {
        // Forces the lazy load first so getCurrentTeam returns the stored team, which the new
        // membership keeps. Nothing is written to preferences and the logged member id is left
        // unchanged.
        getCurrentMembership();
        currentMembership = new TeamMembership(member, getCurrentTeam());
    }
    public static void setCurrentMembership(final TeamMembership membership) {
        // The membership must be non-null; it is persisted, and its id becomes the logged member
        // id.
        currentMembership = membership;
        currentMembership.writeToSharedPreferences();
        QuaralioApplication.setLoggedMemberId(currentMembership.getId());
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public JSONObject getRequestParams() {
        final JSONObject params = new JSONObject();
        final JSONObject team = new JSONObject();
        try {
                // A missing team throws NullPointerException, which the catch swallows, so an
                // empty params object is returned. Unlike Team.getRequestParams, country_code is
                // sent here.
                final Team currentTeam = getTeam();
                team.put("name", currentTeam.getName());
                team.put("sport", currentTeam.getSport());
                team.put("city", currentTeam.getCity());
                team.put("state_province", currentTeam.getStateProvince());
                team.put("country_code", currentTeam.getTeamCountryCode());
                team.put("gender", currentTeam.getGender());
                team.put("age_profile", currentTeam.getAgeProfile());
                team.put("timezone", currentTeam.getTimeZone());
                team.put("public_contact_info", currentTeam.isContactInfoViewable());

            params.put("team", team);
        } catch(final Exception ex) {
            ex.printStackTrace();
        }

        new StringBuilder().append("Request Params = ").append(params.toString());
        return params;
    }
    @Override
    public Team getTeam() {
        return team;
    }
    /**
     * These team getters throw when team is null; JsonIgnore keeps Jackson from emitting them as
     * membership fields.
     */
    @JsonIgnore
    public String getTeamAvatarFileName() {
        return team.getTeamAvatarFileName();
    }
    @JsonIgnore
    public String getTeamCrestFileName() {
        return team.getTeamCrestFileName();
    }
    @JsonIgnore
    public String getSport() {
        return team.getSport();
    }
    @JsonIgnore
    public String getAgeProfile() {
        return team.getAgeProfile();
    }
    @JsonIgnore
    public long getTeamTotalSMSAvailable() {
        return team.getTeamTotalSMSAvailable();
    }
    @JsonIgnore
    public Boolean getTeamtalkPostsOnlyAvailableToOrganisers() {
        return team.getTeamtalkPostsOnlyAvailableToOrganisers();
    }
    /**
     * All members may upload when the team allows it.
     */
    public boolean canUploadPhotos() {
        // Unlike the delegating getters above, a missing team yields false instead of throwing.
        return team != null && team.isAllMembersCanUploadPhotos();
    }
    public long getUserId() {
        return userId;
    }
    @Override
    public void setTeam(final Team team) {
        this.team = team;
    }
    public void setUserId(final long userId) {
        this.userId = userId;
    }
    @Override
    protected void validate(final ArrayList<String> errors, final Context context) {
        // Only team fields are validated, and the list Team returns replaces this membership's
        // errors; getTeam must be non-null.
        this.errors = getTeam().validateWithReturn(errors, context);
    }
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order matters: superclass part, then team, then userId, exactly as the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(team, flags);
        dest.writeLong(userId);
    }
    public void writeToSharedPreferences() {
        // Stores this instance's userId and team but the static cache's JSON, so the three entries
        // agree only when this is called on the current membership, as setCurrentMembership does.
        final SharedPreferences.Editor editor = this.getRequestManager().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        try {
            editor.putLong(USER_ID, userId);
            editor.putString(TEAM, team.toJSON());
            // If toJSON throws IOException, the empty catch lets commit proceed. USER_ID is then
            // updated while TEAM or CURRENT_MEMBERSHIP may keep their earlier stored values. A
            // null team throws uncaught.
            editor.putString(CURRENT_MEMBERSHIP, currentMembership.toJSON());
        } catch (final IOException ex) {
        }
        editor.commit();
    }
    public static final Parcelable.Creator<TeamMembership> CREATOR = new Parcelable.Creator<TeamMembership>() {
        @Override
        public TeamMembership createFromParcel(final Parcel source) {
            return new TeamMembership(source);
        }
        @Override
        public TeamMembership[] newArray(final int size) {
            return new TeamMembership[size];
        }
    };
    public TeamMembership () {
    }
    public TeamMembership (final Member member) {
        super(member);
    }
    public TeamMembership (final Member member, final Team team) {
        super(member);
        this.team = team;
    }
    protected TeamMembership(final Parcel in) {
        // Reads the superclass part first, then team and userId, mirroring writeToParcel.
        super(in);
        this.team = in.readParcelable(Team.class.getClassLoader());
        this.userId = in.readLong();
    }
}
