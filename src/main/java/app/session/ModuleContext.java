/*
 * Answers permission and data questions for the session in either the team module or the club
 * module, reading the current member, team and club from the static TeamMembership and
 * ClubMembership holders. The module value picks which holder each switch-based getter consults;
 * for module 0 those getters return null, empty or default values. Permission checks call
 * getCurrentMember().hasPermission with numeric flags. In the club module, several checks also
 * accept a member of the current team who holds flag 2, which isCurrentMemberInTeam decides. Five
 * getters record Crashlytics custom keys before they touch the current team or club.
 */
package app.session;

import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.Premium;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.TeamShortInfo;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.club.MemberGroupOptions;

/**
 * Gives team or club data and the current member's permissions for one module
 * (0 unset, 1 team, 2 club).
 */
public class ModuleContext
{
    /**
     * Set by cancel() and never reset; once it is true, isCurrentMemberInTeam returns false from
     * inside its team loop.
     */
    private boolean cancelled  = false;
    /**
     * Starts at 1, so the Intent constructor falls back to the team module when no extra is
     * present.
     */
    private int     module  = 1;

    /**
     * @param module 0 unset, 1 team or 2 club.
     */
    public ModuleContext(int module)
    {
        // There is no range check: a value other than 0, 1 or 2 goes to the default branch of
        // every switch, and isUnset, isClub and isTeamModule all return false for it.
        this.module = module;
    }

    /** @param intent may have an extra with key net.quaralio.android.Module; the team module is used otherwise. */
    public ModuleContext(Intent intent)
    {
        // The default of 1 in getIntExtra applies only when the extra is present but is not an
        // int.
        if (intent.hasExtra ("net.quaralio.android.Module"))
            this.module = intent.getIntExtra("net.quaralio.android.Module", 1);
    }

    /**
     * In the club module with a current team, membership of that team plus flag 2 is enough.
     * Otherwise, including a club with no team, all seven flags 2, 64, 32, 4, 16, 128 and 256 are
     * required, and the first missing flag returns false.
     */
    public boolean hasFullPermissions()
    {
        if (isClubTeam()) {
            if (!isCurrentMemberInTeam() || !isOrganiser()) return false;

            return true;
        }
        else {
            if (!getCurrentMember().hasPermission(2)
             || !getCurrentMember().hasPermission(64)
             || !getCurrentMember().hasPermission(32)
             || !getCurrentMember().hasPermission(4)
             || !getCurrentMember().hasPermission(16)
             || !getCurrentMember().hasPermission(128)
             || !getCurrentMember().hasPermission(256)
            ) {
                return false;
            }

            return true;
        }
    }

    /** Check whether this is the club module with a current team. */
    public boolean isClubTeam() {
        // Module 2 alone is not enough here; without a team id the club itself is the context,
        // which changes the labels, titles and age profile.
        return module == 2 && TeamMembership.getTeamId() != null;
    }

    /** Check whether this module is the TEAM module */
    public boolean isTeamModule() {
        return module == 1;
    }

    /** Marks the context as cancelled, which stops the team search in isCurrentMemberInTeam. */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Stores the member in the holder for this module; module 0 does nothing.
     */
    public void setCurrentMember(Member member) {
        switch(module) {
            case 1: TeamMembership.setCurrentMember(member); break;
            case 2: ClubMembership.setCurrentMember(member); break;
            default:
        }
    }

    /**
     * In the club module an organiser of one of the member's teams may also edit events.
     */
    public boolean canEditEvents() {
        // Because of the short-circuit ||, isCurrentMemberInTeam is evaluated only when flag 32 is
        // missing.
        if (isClub()) {
            return  getCurrentMember().hasPermission(32) ||
                    (isCurrentMemberInTeam() && getCurrentMember().hasPermission(2));
        }
        else return getCurrentMember().hasPermission(32);
    }

    /**
     * In the club module a member of the current team may upload photos when the team allows it
     * for all members or when the member is an organiser.
     */
    public boolean canUploadPhotos() {
        if (isClub()) {
            // For example, a club member without flag 4 who is in the current team may upload when
            // that team allows it for all members, even without flag 2.
            return getCurrentMember().hasPermission(4) ||
                    (isCurrentMemberInTeam() &&
                            (TeamMembership.getCurrentTeam().isAllMembersCanUploadPhotos() ||
                             getCurrentMember().hasPermission(2))
                    );
        }
        else return getCurrentMember().hasPermission(4);
    }

    /**
     * In the club module an organiser of one of the member's teams may also post.
     */
    public boolean canPostMessages() {
        if (isClub()) {
            return getCurrentMember().hasPermission(64) ||
                    (isCurrentMemberInTeam() && getCurrentMember().hasPermission(2));
        }
        else return getCurrentMember().hasPermission(64);
    }

    /**
     * Either flag 512 or flag 1 grants access, whatever the module.
     */
    public boolean canAccessSettings() {
        return getCurrentMember().hasPermission(512) ||
               getCurrentMember().hasPermission(1);
    }

    public boolean canManageRoster() {
        return getCurrentMember().hasPermission(16);
    }

    public boolean isOrganiser() {
        return getCurrentMember().hasPermission(2);
    }

    /**
     * In the club module, a member of the current team may post with flag 2 or when the team does
     * not limit posts to organisers, and a club member outside that team needs flag 1. In the team
     * module only flag 128 counts.
     */
    public boolean canPostTeamTalk() {
        if (isClub()) {
            if (isCurrentMemberInTeam()) {
                return getCurrentMember().hasPermission(2) ||
                        !TeamMembership.getCurrentTeam().getTeamtalkPostsOnlyAvailableToOrganisers();
            } else return getCurrentMember().hasPermission(1);
        }
        else return getCurrentMember().hasPermission(128);
    }

    /**
     * Returns "" for module 0 or an unknown module; a club without a current team gets the fixed
     * profile "5".
     */
    public String getAgeProfile() {
        String AgeProfile = "";
        switch (this.module) {
            case 1:
                AgeProfile = TeamMembership.getCurrentTeam().getAgeProfile(); break;
            case 2:
            {
                if (isClubTeam()) {
                    AgeProfile = TeamMembership.getCurrentTeam().getAgeProfile();
                }
                else AgeProfile = "5";

            } break;
        }

        return AgeProfile;
    }

    /** The club id in the club module, otherwise the club id of the current team, if any. */
    public Long getOwnerClubId() {
        // The club module reads the club holder's id. Every other module reads the current team's
        // club id, which may be null and needs a current team.
        if (this.isClub()) return ClubMembership.getClubId();
        return TeamMembership.getCurrentTeam().getClubId() != null ? TeamMembership.getCurrentTeam().getClubId() : null;
    }

    public String getCountryCode() {
        // The keys are set before the lookup, so a crash here is reported with the module and the
        // ids; a null id is recorded as 0.
        FirebaseCrashlytics.getInstance().setCustomKey("LastMethod", "getCountryCode");
        FirebaseCrashlytics.getInstance().setCustomKey("Module", this.module);
        FirebaseCrashlytics.getInstance().setCustomKey("ClubId", ClubMembership.getClubId() == null ? 0 : ClubMembership.getClubId());
        FirebaseCrashlytics.getInstance().setCustomKey("TeamId", TeamMembership.getTeamId() != null ? TeamMembership.getTeamId() : 0);

        String CountryCode = null;
        switch (this.module) {
            case 1:
                CountryCode = TeamMembership.getCurrentTeam().getTeamCountryCode();
                break;
            case 2:
                CountryCode = ClubMembership.getCurrentClub().getCountryCode();
                break;
            default:
                break;
        }

        return CountryCode;
    }

    /**
     * Returns null for module 0. The permission methods call hasPermission on this result
     * directly, so they need module 1 or 2.
     */
    public Member getCurrentMember() {
        Member member = null;
        switch (this.module) {
            case 1:
                member = TeamMembership.getCurrentMember();
                break;
            case 2:
                member = ClubMembership.getCurrentMember();
                break;
            default:
                break;
        }

        return member;
    }

    /**
     * For example, the name "Lions" gives "Club Team Lions" in the club module with a team, "Club
     * Lions" without one, and "Team Lions" in the team module.
     */
    public String getClubOrTeamLabel(String name) {
        if (isClub()) {
            if (isClubTeam())
                return "Club Team " + name;
            else return "Club " + name;
        }
        else return "Team " + name;
    }

    /**
     * Uses the same three-way split as getClubOrTeamLabel, prefixed with Edit or Create; in edit
     * mode the team module gives "Edit Team " + title.
     */
    public String buildTitle(String title, boolean isEditMode)
    {
        if (this.isClub()) {
            if (this.isClubTeam()) {
                if (isEditMode) return "Edit Club Team " + title;
                return "Create Club Team " + title;
            }
            else {
                if (isEditMode) return "Edit Club " + title;
                return "Create Club " + title;
            }
        }
        else {
            if (isEditMode) return "Edit Team " + title;
            return "Create Team " + title;
        }
    }

    public Map<Integer, String> getMemberGroupOptionsMap()
    {
        FirebaseCrashlytics.getInstance().setCustomKey("LastMethod", "getGroups");
        FirebaseCrashlytics.getInstance().setCustomKey("Module", this.module);
        FirebaseCrashlytics.getInstance().setCustomKey("ClubId", ClubMembership.getClubId() == null ? 0 : ClubMembership.getClubId());
        FirebaseCrashlytics.getInstance().setCustomKey("TeamId", TeamMembership.getTeamId() != null ? TeamMembership.getTeamId() : 0);

        // Stays null for module 0 and unknown modules, so callers must handle a null map.
        Map<Integer, String> result = null;

        switch (this.module) {
            case 1:
                result = TeamMembership.getCurrentTeam().getMemberGroupOptionsHashMap();
                break;
            case 2:
                result = ClubMembership.getCurrentClub().getMemberGroupOptionsHashMap();
                break;
            default:
                break;
        }

        return result;
    }

    public MemberGroupOptions getMemberGroupOptions() {
        FirebaseCrashlytics.getInstance().setCustomKey("LastMethod", "getMemberGroupOptions");
        FirebaseCrashlytics.getInstance().setCustomKey("Module", this.module);
        FirebaseCrashlytics.getInstance().setCustomKey("ClubId", ClubMembership.getClubId() == null ? 0 : ClubMembership.getClubId());
        FirebaseCrashlytics.getInstance().setCustomKey("TeamId", TeamMembership.getTeamId() != null ? TeamMembership.getTeamId() : 0);

        MemberGroupOptions memberGroupOptions = null;
        switch (this.module) {
            case 1:
                memberGroupOptions = TeamMembership.getCurrentTeam().getMemberGroupOptions();
                break;
            case 2:
                memberGroupOptions = ClubMembership.getCurrentClub().getMemberGroupOptions();
                break;
            default:
                break;
        }

        return memberGroupOptions;
    }

    public int getModule() { return this.module; }

    /**
     * Returns the current team or club object itself, cast to Premium, so that object must be a
     * Premium; module 0 gets a new default Premium rather than null.
     */
    public Premium getCurrentPremium()
    {
        Premium result = null;

        switch (this.module) {
            case 1:
                result = (Premium)TeamMembership.getCurrentTeam();
                break;
            case 2:
                result = (Premium)ClubMembership.getCurrentClub();
                break;
            default:
                result = new Premium();
                break;
        }

        return result;
    }

    public String getSport()
    {
        String sport = "";
        switch (this.module) {
            case 1:
                // The id is checked before the current team or club is read, so a missing one
                // gives "" instead of a lookup.
                sport = TeamMembership.getTeamId() != null ? TeamMembership.getCurrentTeam().getSport() : "";
                break;
            case 2:
                sport = ClubMembership.getClubId() != null ? ClubMembership.getCurrentClub().getSport() : "";
                break;
            default:
                break;
        }

        return sport;
    }

    /**
     * Reads the team holder whatever the module, so it can be non-null in the club module too.
     */
    public Long getTeamId() {
        return TeamMembership.getTeamId();
    }

    public String getTimeZoneName() {
        // Unlike getCountryCode, this method catches and prints failures while setting the keys,
        // so the lookup still runs.
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("LastMethod", "getTimeZone");
            FirebaseCrashlytics.getInstance().setCustomKey("Module", this.module);
            FirebaseCrashlytics.getInstance().setCustomKey("ClubId", ClubMembership.getClubId() == null ? 0 : ClubMembership.getClubId());
            FirebaseCrashlytics.getInstance().setCustomKey("TeamId", TeamMembership.getTeamId() != null ? TeamMembership.getTeamId() : 0);
        }catch (Exception ex){ ex.printStackTrace(); }

        String TimeZoneName = null;
        switch (this.module) {
            case 1:
                TimeZoneName = TeamMembership.getCurrentTeam().getTimeZoneName();
                break;
            case 2:
                TimeZoneName = ClubMembership.getCurrentClub().getTimeZoneName();
                break;
            default:
                break;
        }

        return TimeZoneName;
    }

    /**
     * Differs from hasFullPermissions: it requires flag 1 but not flag 128, and it has no
     * club-team shortcut, so all seven flags must be present.
     */
    public boolean hasAllPermissions() {
        return  getCurrentMember().hasPermission(1) &&
                getCurrentMember().hasPermission(2) &&
                getCurrentMember().hasPermission(64) &&
                getCurrentMember().hasPermission(32) &&
                getCurrentMember().hasPermission(4) &&
                getCurrentMember().hasPermission(16) &&
                getCurrentMember().hasPermission(256);
    }

    /**
     * Is module CLUB?
     */
    public boolean isClub() { return module == 2; }

    /**
     * <p>Check whether the club's current member is also a member of the current team.</p>
     * <ol>
     *     <li>Return false for the team module.</li>
     *     <li>Return false when there is no current club.</li>
     *     <li>Check that the current member is the club membership's member and that the member's teams contain the current team.</li>
     * </ol>
     *
     * @return bool is a team member?
     */
    public boolean isCurrentMemberInTeam()
    {
        // The team module never counts as in-team, and a missing club is caught before
        // getCurrentMembership is used.
        if (isTeamModule()) return false;

        if (ClubMembership.getCurrentClub() == null) return false;

        // Both ids are narrowed to int; a missing team id becomes 0, which matches only a listed
        // team whose id is 0.
        int cId = (int)ClubMembership.getCurrentMembership().getId();
        int tId = TeamMembership.getTeamId() == null ? 0 : TeamMembership.getTeamId().intValue();
        // The member's id must equal the current membership's id, and the member must list at
        // least one team, before the loop runs.
        if (ClubMembership.getCurrentMember().getId() == cId &&
        		ClubMembership.getCurrentMember().getTeams() != null && ClubMembership.getCurrentMember().getTeams().size() > 0)
        {
            for (TeamShortInfo team : ClubMembership.getCurrentMember().getTeams()) {
                // The flag is checked on every pass. For example, with teams 7 and 12 and a team
                // id of 12, the second pass returns true unless cancel() has been called.
                if (cancelled) return false;// stopped by cancel()

                if (team.getId() == tId)    return true;
            }
        }

        return false;
    }

    /**
     * Is the current team one of the club membership's teams?
     */
    public boolean isTeamInClub()
    {
        if (!isClub()) return true;// always so outside the club module

        // Scans the membership's own team list rather than the member's list that
        // isCurrentMemberInTeam uses; a missing team id becomes 0.
        int tId = TeamMembership.getTeamId() == null ? 0 : TeamMembership.getTeamId().intValue();

        for (TeamShortInfo team : ClubMembership.getCurrentMembership().getTeams()) {
            if (team.getId() == tId)    return true;
        }

        return false;
    }

    /** Is module unset? */
    public boolean isUnset() { return module == 0; }

    public boolean isSmsSupported()
    {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("LastMethod", "isSmsSupportedCountry");
            FirebaseCrashlytics.getInstance().setCustomKey("Module", this.module);
            FirebaseCrashlytics.getInstance().setCustomKey("ClubId", ClubMembership.getClubId() == null ? 0 : ClubMembership.getClubId());
            FirebaseCrashlytics.getInstance().setCustomKey("TeamId", TeamMembership.getTeamId() != null ? TeamMembership.getTeamId() : 0);
        }catch (Exception ex){ ex.printStackTrace(); }

        boolean isSmsSupportedCountry = false;

        // Module 1 reads the flag through the current membership's team rather than
        // getCurrentTeam; module 0 and unknown modules keep false.
        switch (this.module) {
            case 0:
                break;
            case 1:
                isSmsSupportedCountry = TeamMembership.getCurrentMembership().getTeam().isSmsSupportedCountry();
                break;
            case 2:
                isSmsSupportedCountry = ClubMembership.getCurrentClub().isSmsSupportedCountry();
                break;
        }

        return isSmsSupportedCountry;
    }
}
