/*
 * Models a member as the server sends it and carries it between screens as a Parcelable. Jackson
 * fills the fields from snake_case keys, and reads the verified, public-contact, parent-contact
 * and failed-contact flags through Resource's boolean deserializer. Role checks come in two kinds:
 * isAnOrganiser, isCoOrganiser and hasWritePermission compare the memberType string, while
 * hasPermission tests bits of permissionsMask and the admin checks ask the Permissions object. The
 * team is attached through setTeam, the copy constructor or a Parcel, and isPrimaryOrganiser is
 * false until it is.
 */
package net.quaralio.android.app.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.framework.rest.core.Resource;

/**
 * A member of a team or club. permissionsMask is the bit set that hasPermission tests (2 organiser,
 * 4 photos, 16 roster, 32 events, 64 messages, 128 teamtalk, ...); permissions holds the named roles.
 * memberType is the role name sent by the server ("organiser", "co-organiser", "player").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Member extends BaseModel implements Parcelable {

    private static final long serialVersionUID = 1L;

    /**
     * Separate from the id inherited from BaseModel; isSameMember compares id, not this value.
     */
    @JsonProperty("member_id")
    private long memberId;

    @JsonProperty("user_id")
    private long memberUserId;

    /**
     * Boxed so that a missing team stays null; it is parcelled with writeValue so that the null
     * survives.
     */
    @JsonProperty("team_id")
    private Long teamId;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("full_name")
    private String fullName;

    @JsonProperty("email")
    private String email;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("normalized_phone")
    private String normalizedPhone;

    /**
     * Boxed so it can be unset; writeValue and readValue carry that null through a Parcel.
     */
    @JsonProperty("opted_in")
    private Boolean optedIn;

    @JsonProperty("email_verified")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean emailVerified;

    @JsonProperty("phone_verified")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean phoneVerified;

    @JsonProperty("public_contact_info")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean memberContactInfoPublic;

    @JsonProperty("gender")
    private String gender;

    @JsonProperty("gender_code")
    private String genderCode;

    @JsonProperty("member_type")
    private String memberType;

    @JsonProperty("status")
    private String status;

    @JsonProperty("avatar_url")
    private String avatarUrl;

    @JsonProperty("avatar_thumb_url")
    private String avatarThumbUrl;

    @JsonProperty("group_ids")
    private List<Integer> groupIds;

    /**
     * Primitive, so a missing key leaves 0, and hasPermission then fails for every non-zero bit.
     */
    @JsonProperty("permissions_mask")
    private int permissionsMask;

    @JsonProperty("permissions")
    private Permissions permissions;

    @JsonProperty("additional_contacts")
    private List<AdditionalContact> additionalContacts;

    /**
     * WRITE_ONLY lets Jackson set this from JSON but leaves it out when the member is serialized;
     * users below works the same way.
     */
    @JsonProperty(value = "parent_user", access = JsonProperty.Access.WRITE_ONLY)
    private ConnectedUser parentUser;

    @JsonProperty(value = "users", access = JsonProperty.Access.WRITE_ONLY)
    private List<MemberNewUserForm> users;

    @JsonProperty("teams")
    private List<TeamShortInfo> teams;

    @JsonProperty("is_parent_main_contact")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean parentMainContact;

    @JsonProperty("parent_first_name")
    private String parentFirstName;

    @JsonProperty("parent_last_name")
    private String parentLastName;

    @JsonProperty("failed_to_add_contact_to_member")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean failedToAddContactToMember;

    /**
     * Has no JsonProperty. It is filled by setTeam, by the copy constructor or by the Parcel
     * constructor, and it decides isPrimaryOrganiser.
     */
    private Team memberTeam;

    public Member() {
    }

    /**
     * Copies each field by assignment, so the new member shares the same lists and the same
     * Permissions, ConnectedUser and Team objects with the source. A change to a shared list
     * through either member shows in both. A null member throws NullPointerException on the first
     * call.
     */
    public Member(Member member) {
        setId(member.getId());
        memberId = member.memberId;
        memberUserId = member.memberUserId;
        teamId = member.teamId;
        firstName = member.firstName;
        lastName = member.lastName;
        fullName = member.fullName;
        email = member.email;
        phone = member.phone;
        normalizedPhone = member.normalizedPhone;
        optedIn = member.optedIn;
        emailVerified = member.emailVerified;
        phoneVerified = member.phoneVerified;
        memberContactInfoPublic = member.memberContactInfoPublic;
        gender = member.gender;
        genderCode = member.genderCode;
        memberType = member.memberType;
        status = member.status;
        avatarUrl = member.avatarUrl;
        avatarThumbUrl = member.avatarThumbUrl;
        groupIds = member.groupIds;
        permissionsMask = member.permissionsMask;
        permissions = member.permissions;
        additionalContacts = member.additionalContacts;
        parentUser = member.parentUser;
        users = member.users;
        teams = member.teams;
        parentMainContact = member.parentMainContact;
        parentFirstName = member.parentFirstName;
        parentLastName = member.parentLastName;
        failedToAddContactToMember = member.failedToAddContactToMember;
        memberTeam = member.getTeam();
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setUserId(long userId) {
        this.memberUserId = userId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNormalizedPhone() {
        return normalizedPhone;
    }

    /**
     * An unset opt-in reads as opted out, as in ConnectedUser.
     */
    public String getPhoneStatus(Context c) {
        // Checks optedIn for null before unboxing it, since unboxing a null Boolean would throw
        // NullPointerException.
        return (optedIn != null && optedIn) ? c.getString(R.string.phone_opted_in)
                : c.getString(R.string.phone_opted_out);
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public boolean isMemberContactInfoPublic() {
        return memberContactInfoPublic;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGenderCode() {
        return genderCode;
    }

    public void setGenderCode(String genderCode) {
        this.genderCode = genderCode;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getStatus() {
        return status;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarThumbUrl() {
        return avatarThumbUrl;
    }

    public void setAvatarThumbUrl(String avatarThumbUrl) {
        this.avatarThumbUrl = avatarThumbUrl;
    }

    public List<Integer> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<Integer> groupIds) {
        this.groupIds = groupIds;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    /**
     * True only when every bit of permission is set in the member's permission mask.
     */
    public boolean hasPermission(int permission) {
        // Example: a mask of 18 (bits 2 and 16) gives hasPermission(16) true, because 18 & 16 =
        // 16. hasPermission(48) is false, because 18 & 48 = 16, not 48. hasPermission(0) is true
        // for any mask.
        return (permissionsMask & permission) == permission;
    }

    @JsonIgnore
    public boolean isAnOrganiser() {
        // The comparison ignores case, so "Organiser" and "ORGANISER" both match, and a null
        // memberType gives false instead of throwing.
        return "organiser".equalsIgnoreCase(memberType);
    }

    @JsonIgnore
    public boolean isCoOrganiser() {
        // Both the British and the American spelling count.
        return "co-organiser".equalsIgnoreCase(memberType) || "co-organizer".equalsIgnoreCase(memberType);
    }

    /**
     * The primary organiser is the member that the team names as its organiser.
     */
    @JsonIgnore
    public boolean isPrimaryOrganiser() {
        // getTeam is null until a team is attached, and then this returns false. The team's
        // creator check receives the member's id, not memberId.
        return getTeam() != null && getTeam().isTeamCreator(getId());
    }

    public boolean hasWritePermission() {
        // Based only on memberType, not on permissionsMask or the Permissions object.
        return isAnOrganiser() || isCoOrganiser();
    }

    public boolean hasTeamAdminPermissions() {
        // A member without a Permissions object has no team or club admin rights.
        return permissions != null && permissions.isTeamManager();
    }

    public boolean hasClubAdminPermissions() {
        return permissions != null && permissions.isClubManager();
    }

    public boolean isSameMember(Member member) {
        // Compares the inherited id, not memberId or the user id, and gives false for null.
        return member != null && member.getId() == getId();
    }

    /**
     * Hidden addresses come as "[...]". Organisers and the member see them; others only when the
     * member's contact info is public.
     */
    public boolean canReceiveEmailFrom(TeamMembership sender) {
        // The address must be non-empty and must not start with "[" before any sender check runs.
        // After that it is enough for the sender to be an organiser, to be the member itself, or
        // for the contact info to be public. Example: email "[x]" is refused even for an
        // organiser. A null sender throws NullPointerException once the address test passes.
        return email != null && email.length() > 0 && !email.startsWith("[")
                && (sender.isAnOrganiser() || isSameMember(sender) || memberContactInfoPublic);
    }

    public boolean canReceivePhoneCallFrom(TeamMembership caller) {
        // Applies the same rules as canReceiveEmailFrom to the phone number.
        return phone != null && phone.length() > 0 && !phone.startsWith("[")
                && (caller.isAnOrganiser() || isSameMember(caller) || memberContactInfoPublic);
    }

    public List<AdditionalContact> getAdditionalContacts() {
        return additionalContacts;
    }

    public void setAdditionalContacts(List<AdditionalContact> additionalContacts) {
        this.additionalContacts = additionalContacts;
    }

    public ConnectedUser getParentUser() {
        return parentUser;
    }

    public List<MemberNewUserForm> getUsers() {
        return users;
    }

    public List<TeamShortInfo> getTeams() {
        return teams;
    }

    public boolean isParentMainContact() {
        return parentMainContact;
    }

    public void setIsParentMainContact(boolean parentMainContact) {
        this.parentMainContact = parentMainContact;
    }

    public void setParentFirstName(String parentFirstName) {
        this.parentFirstName = parentFirstName;
    }

    public void setParentLastName(String parentLastName) {
        this.parentLastName = parentLastName;
    }

    public boolean isFailedToAddContactToMember() {
        return failedToAddContactToMember;
    }

    public void setFailedToAddContactToMember(boolean failedToAddContactToMember) {
        this.failedToAddContactToMember = failedToAddContactToMember;
    }

    public Team getTeam() {
        return memberTeam;
    }

    public void setTeam(Team team) {
        this.memberTeam = team;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the fields back in this order. Subclasses write theirs after.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go as single bytes, 1 or 0, and nullable boxed values go through writeValue.
        // The order of the writes here is the layout that the Parcel constructor depends on.
        dest.writeLong(id);
        dest.writeLong(memberId);
        dest.writeLong(memberUserId);
        dest.writeValue(teamId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(normalizedPhone);
        dest.writeValue(optedIn);
        dest.writeByte(emailVerified ? (byte) 1 : (byte) 0);
        dest.writeByte(phoneVerified ? (byte) 1 : (byte) 0);
        dest.writeByte(memberContactInfoPublic ? (byte) 1 : (byte) 0);
        dest.writeString(gender);
        dest.writeString(genderCode);
        dest.writeString(memberType);
        dest.writeString(status);
        dest.writeString(avatarUrl);
        dest.writeString(avatarThumbUrl);
        // groupIds and users go through writeValue, which writes the list together with its
        // elements. Each element must therefore be a type the Parcel can write, or the write
        // throws.
        dest.writeValue(groupIds);
        dest.writeInt(permissionsMask);
        // Permissions and ConnectedUser are written as Serializable, so both types must implement
        // Serializable, and Java serialization rebuilds them.
        dest.writeSerializable(permissions);
        // A typed list is written with each element's own writeToParcel. A null list writes only a
        // marker and reads back as null.
        dest.writeTypedList(additionalContacts);
        dest.writeSerializable(parentUser);
        dest.writeValue(users);
        dest.writeTypedList(teams);
        dest.writeByte(parentMainContact ? (byte) 1 : (byte) 0);
        dest.writeString(parentFirstName);
        dest.writeString(parentLastName);
        dest.writeByte(failedToAddContactToMember ? (byte) 1 : (byte) 0);
        // The team goes last and is written as a Parcelable with its class name. It must be read
        // last, with a loader that can find Team.
        dest.writeParcelable(memberTeam, flags);
    }

    @SuppressWarnings("unchecked")
    protected Member(Parcel in) {
        id = in.readLong();
        memberId = in.readLong();
        memberUserId = in.readLong();
        // readValue returns null where null was written, so teamId and optedIn stay unset.
        teamId = (Long) in.readValue(Long.class.getClassLoader());
        firstName = in.readString();
        lastName = in.readString();
        fullName = in.readString();
        email = in.readString();
        phone = in.readString();
        normalizedPhone = in.readString();
        optedIn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        emailVerified = in.readByte() != 0;
        phoneVerified = in.readByte() != 0;
        memberContactInfoPublic = in.readByte() != 0;
        gender = in.readString();
        genderCode = in.readString();
        memberType = in.readString();
        status = in.readString();
        avatarUrl = in.readString();
        avatarThumbUrl = in.readString();
        groupIds = (List<Integer>) in.readValue(Integer.class.getClassLoader());
        permissionsMask = in.readInt();
        permissions = (Permissions) in.readSerializable();
        additionalContacts = in.createTypedArrayList(AdditionalContact.CREATOR);
        parentUser = (ConnectedUser) in.readSerializable();
        users = (List<MemberNewUserForm>) in.readValue(MemberNewUserForm.class.getClassLoader());
        teams = in.createTypedArrayList(TeamShortInfo.CREATOR);
        parentMainContact = in.readByte() != 0;
        parentFirstName = in.readString();
        parentLastName = in.readString();
        failedToAddContactToMember = in.readByte() != 0;
        memberTeam = in.readParcelable(Team.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild a Member from a Parcel and newArray to make typed
     * arrays of members.
     */
    public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel source) {
            return new Member(source);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    /**
     * Nests a member under a "member" key, so the JSON takes the form {"member": {...}}.
     */
    public static class Wrapper {

        @JsonProperty("member")
        private Member member;

        public Wrapper(Member member) {
            this.member = member;
        }

        public Member getMember() {
            return member;
        }
    }
}
