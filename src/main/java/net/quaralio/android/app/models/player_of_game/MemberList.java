/*
 * Carries one member entry: id, first and last name, a member_vote string and an is_vote flag.
 * Jackson fills it from snake_case keys, and it is passed as a Parcelable. writeToParcel and the
 * parcel constructor use the same fixed field order: a long, three strings, then a flag byte.
 */
package net.quaralio.android.app.models.player_of_game;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MemberList implements Parcelable
{
    @JsonProperty("id")
    private long id;
    @JsonProperty("first_name")
    private String first_name;
    @JsonProperty("last_name")
    private String last_name;
    /**
     * member_vote is kept as raw text, and nothing in this class parses it.
     */
    @JsonProperty("member_vote")
    private String member_vote;
    @JsonProperty("is_vote")
    private boolean is_vote;

    /**
     * Jackson needs this no-argument constructor to create the instance before it sets the fields.
     */
    public MemberList()
    {

    }

    protected MemberList(Parcel in) {
        id = in.readLong();
        first_name = in.readString();
        last_name = in.readString();
        member_vote = in.readString();
        // The flag is read last because writeToParcel writes it last; reordering only one side
        // would misread the strings before it.
        is_vote = in.readByte() != 0;
    }

    public static final Creator<MemberList> CREATOR = new Creator<MemberList>() {
        @Override
        public MemberList createFromParcel(Parcel in) {
            return new MemberList(in);
        }

        @Override
        public MemberList[] newArray(int size) {
            return new MemberList[size];
        }
    };

    public String getFirst_name()
    {
        return first_name;
    }

    public long getId()
    {
        return id;
    }

    public String getLast_name()
    {
        return last_name;
    }

    public String getMember_vote()
    {
        return member_vote;
    }

    public boolean isIs_vote()
    {
        return is_vote;
    }

    public void setFirst_name(String first_name)
    {
        this.first_name = first_name;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setIs_vote(boolean is_vote)
    {
        this.is_vote = is_vote;
    }

    public void setLast_name(String last_name)
    {
        this.last_name = last_name;
    }

    public void setMember_vote(String member_vote)
    {
        this.member_vote = member_vote;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(member_vote);
        // true is written as 1 and false as 0, which matches the nonzero test in the constructor.
        dest.writeByte((byte) (is_vote ? 1 : 0));
    }
}
