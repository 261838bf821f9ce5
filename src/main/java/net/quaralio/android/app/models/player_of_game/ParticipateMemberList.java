/*
 * Models a participant choice in a poll: choice id, name, profile image, vote count, percentage
 * text and an is_vote flag. It is read from JSON and passed between components as a Parcelable. It
 * also nests two request-side types: an inner class holding only poll_choice_id, and a static
 * Wrapper that places one of those under the key "vote" for Jackson serialization. Parcel reading
 * and writing share one fixed field order that both sides must keep.
 */
package net.quaralio.android.app.models.player_of_game;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

 public class ParticipateMemberList implements Parcelable
{
    /**
     * This "poll_choice_id" value is also the only field the nested request types carry.
     */
    @JsonProperty("poll_choice_id")
    private long poll_choice_id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("profile_img")
    private String profile_img;
    @JsonProperty("votes_count")
    private long votes_count;
    @JsonProperty("vote_percentage")
    private String vote_percentage;
    @JsonProperty("is_vote")
    private boolean is_vote;

    public ParticipateMemberList(){}
    /**
     * Reads a long, two strings, a long, a string, then a flag byte, the same sequence
     * writeToParcel emits.
     */
    protected ParticipateMemberList(Parcel in) {
        poll_choice_id = in.readLong();
        name = in.readString();
        profile_img = in.readString();
        votes_count = in.readLong();
        vote_percentage = in.readString();
        is_vote = in.readByte() != 0;
    }

    public static final Creator<ParticipateMemberList> CREATOR = new Creator<ParticipateMemberList>() {
        @Override
        public ParticipateMemberList createFromParcel(Parcel in) {
            return new ParticipateMemberList(in);
        }

        @Override
        public ParticipateMemberList[] newArray(int size) {
            return new ParticipateMemberList[size];
        }
    };

    public String  getName()
    {
        return name;
    }

    public long getPoll_choice_id()
    {
        return poll_choice_id;
    }

    public String getProfile_img()
    {
        return profile_img;
    }

    public String getVote_percentage()
    {
        return vote_percentage;
    }

    public long getVotes_count()
    {
        return votes_count;
    }

    public boolean isIs_vote()
    {
        return is_vote;
    }

    public void setIs_vote(boolean is_vote) {
        this.is_vote = is_vote;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoll_choice_id(long poll_choice_id) {
        this.poll_choice_id = poll_choice_id;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public void setVote_percentage(String vote_percentage) {
        this.vote_percentage = vote_percentage;
    }

    public void setVotes_count(long votes_count) {
        this.votes_count = votes_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(poll_choice_id);
        dest.writeString(name);
        dest.writeString(profile_img);
        dest.writeLong(votes_count);
        dest.writeString(vote_percentage);
        // The flag goes last, and a nonzero byte reads back as true.
        dest.writeByte((byte) (is_vote ? 1 : 0));
    }

     /**
      * The class is not static, so each instance belongs to an enclosing ParticipateMemberList and
      * must be created through one.
      */
     public class ParticipateMemberListNewTest{
        @JsonProperty ("poll_choice_id")
        private long poll_choice_id;

        public long getPoll_choice_id()
        {
            return poll_choice_id;
        }

        public void setPoll_choice_id(long poll_choice_id)
        {
            this.poll_choice_id = poll_choice_id;
        }
    }

    /**
     * Serializes as an object whose single key "vote" holds the wrapped choice id object, for
     * example {"vote":{"poll_choice_id":7}}.
     */
    public static class Wrapper {
        @JsonProperty ("vote")
        private ParticipateMemberListNewTest member;

        /**
         * Stores the given object as is, without copying it.
         */
        public Wrapper(ParticipateMemberListNewTest member)
        {
            this.member = member;
        }

        public ParticipateMemberListNewTest getMember()
        {
            return member;
        }

        public void setMember(ParticipateMemberListNewTest member)
        {
            this.member = member;
        }
    }
}
