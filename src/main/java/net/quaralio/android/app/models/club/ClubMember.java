/*
 * Member subclass that adds a club id and carries it through Parcelable after the Member's own
 * data.
 */
package net.quaralio.android.app.models.club;

import android.os.Parcel;
import android.os.Parcelable;

import net.quaralio.android.app.models.Member;

public class ClubMember extends Member {
    /**
     * Only settable and written to the parcel here; it stays 0 unless setClubId is called.
     */
    private long clubId;

    public ClubMember() {
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.clubId);
    }

    /**
     * Copies the member, its status included; clubId stays 0 until setClubId is called.
     */
    public ClubMember(Member member) {
        // After the superclass copy, each listed field is copied again through its setter.
        super(member);
        setId(member.getId());
        setFirstName(member.getFirstName());
        setLastName(member.getLastName());
        setEmail(member.getEmail());
        setPhone(member.getPhone());
        setAvatarThumbUrl(member.getAvatarThumbUrl());
        setAvatarUrl(member.getAvatarUrl());
        setGroupIds(member.getGroupIds());
        setPermissions(member.getPermissions());
        setTeam(member.getTeam());
        setGender(member.getGender());
        setGenderCode(member.getGenderCode());
        setAdditionalContacts(member.getAdditionalContacts());
        setFailedToAddContactToMember(member.isFailedToAddContactToMember());
    }

    /**
     * clubId is read last because writeToParcel writes it after the Member data.
     */
    protected ClubMember(Parcel in) {
        super(in);
        this.clubId = in.readLong();
    }

    public static final Parcelable.Creator<ClubMember> CREATOR = new Parcelable.Creator<ClubMember>() {
        @Override
        public ClubMember createFromParcel(Parcel source) {
            return new ClubMember(source);
        }

        @Override
        public ClubMember[] newArray(int size) {
            return new ClubMember[size];
        }
    };
}
