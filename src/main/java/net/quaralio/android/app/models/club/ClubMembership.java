/*
 * Keeps the signed-in user's club membership as a lazily loaded static, persisted as JSON in
 * private SharedPreferences so it survives restarts. The first getCurrentMembership call creates
 * an empty instance and fills it from the stored JSON. setCurrentMembership replaces the instance,
 * saves it and records the member id with the application, and clearMembership drops both the
 * instance and the stored copy. Static helpers such as getCurrentClub, getClubId and hasPremium
 * read the club through that instance.
 */
package net.quaralio.android.app.models.club;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;

import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.TeamMembership;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubMembership extends Member {
    /**
     * Both the preference file and key names start with the class name, which keeps them apart
     * from other stores.
     */
    private static final String PREFS_NAME = ClubMembership.class.getName() + ".PREFS_NAME";
    private static final String CURRENT_MEMBERSHIP = ClubMembership.class.getName() + ".CURRENT_MEMBERSHIP";

    @JsonProperty("club")
    private Club club;

    private static ClubMembership currentMembership;

    public ClubMembership() {
    }

    /**
     * False when no club is loaded; otherwise the club's own Premium check decides.
     */
    public static boolean hasPremium(int premiumItem) {
        return ClubMembership.getCurrentClub() != null && ClubMembership.getCurrentClub().hasPremium(premiumItem);
    }

    /**
     * Prefers the current team's club id. Failing that, it uses the current club's id, treating 0
     * as no id and returning null. getCurrentTeam is dereferenced without a check, so it must not
     * return null here.
     */
    public static Long getClubId() {
        if (TeamMembership.getCurrentTeam().getClubId() != null) {
            return TeamMembership.getCurrentTeam().getClubId();
        } else if (ClubMembership.getCurrentClub() == null) {
            return null;
        } else {
            return ClubMembership.getCurrentClub().getId() != 0 ? ClubMembership.getCurrentClub()
                    .getId() : null;
        }
    }

    public static Member getCurrentMember() {
        return getCurrentMembership();
    }

    public static Club getCurrentClub() {
        return getCurrentMembership() != null ? getCurrentMembership().getClub() : null;
    }

    /**
     * Loads from SharedPreferences only on first access or after clearMembership, so this never
     * returns null; the loaded instance may still have no club.
     */
    public static ClubMembership getCurrentMembership() {
        if (currentMembership == null) {
            currentMembership = new ClubMembership();
            currentMembership.readFromSharedPreferences();
        }

        return currentMembership;
    }

    /**
     * Passes null to updateFromJSON when nothing has been stored yet.
     */
    private void readFromSharedPreferences() {
        SharedPreferences prefs = QuaralioApplication.getAppContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        currentMembership.updateFromJSON(prefs.getString(CURRENT_MEMBERSHIP, null));
    }

    /**
     * membership must be non-null: it is saved and its id is handed to QuaralioApplication right
     * away.
     */
    public static void setCurrentMembership(ClubMembership membership) {
        currentMembership = membership;

        currentMembership.writeToSharedPreferences();

        QuaralioApplication.setLoggedMemberId(currentMembership.getId());
    }

    /**
     * Afterwards, the next getCurrentMembership call rebuilds from preferences, which no longer
     * hold a membership.
     */
    public static void clearMembership(Context context) {
        currentMembership = null;
        removeFromSharedPreferences(context);
    }

    private void writeToSharedPreferences() {
        Context context = this.getRequestManager().getAppContext();
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();

        // If toJSON throws, nothing is put, and the commit leaves the previously stored JSON in
        // place.
        try {
            prefsEditor.putString(CURRENT_MEMBERSHIP, currentMembership.toJSON());
        } catch (IOException e) {
        }

        // commit writes synchronously on the calling thread.
        prefsEditor.commit();
    }

    private static void removeFromSharedPreferences(Context context) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        prefsEditor.remove(CURRENT_MEMBERSHIP);
        prefsEditor.commit();
    }

    /**
     * Keeps the current club but replaces the member in memory only; nothing is written to
     * preferences, so a restart reloads the last saved membership. getCurrentClub runs before the
     * assignment and reads the old membership's club, which may trigger the lazy load.
     */
    public static void setCurrentMember(Member member) {
        currentMembership = new ClubMembership(member, getCurrentClub());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The club is written after the Member data, matching the Parcel constructor's read order.
        dest.writeParcelable(this.club, flags);
    }

    public ClubMembership(Member member) {
        super(member);
    }

    public ClubMembership(Member member, Club club) {
        super(member);
        this.club = club;
    }

    protected ClubMembership(Parcel in) {
        super(in);
        this.club = in.readParcelable(Club.class.getClassLoader());
    }

    public static final Parcelable.Creator<ClubMembership> CREATOR = new Parcelable.Creator<ClubMembership>() {
        @Override
        public ClubMembership createFromParcel(Parcel source) {
            return new ClubMembership(source);
        }

        @Override
        public ClubMembership[] newArray(int size) {
            return new ClubMembership[size];
        }
    };
}
