/*
 * Carries a player-of-the-game response: team, user, member and event ids, a member total, a vote
 * number, a message and the participant choice list. Jackson reads it from JSON, and it is carried
 * as a Parcelable. The nested list is parceled through ParticipateMemberList.CREATOR, so each
 * element's layout comes from that class. The six longs, the message and the list must be read in
 * the order writeToParcel writes them.
 */
package net.quaralio.android.app.models.player_of_game;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PlayerGameData implements Parcelable
{
    @JsonProperty("team_id")
    private long team_id;
    @JsonProperty("user_id")
    private long user_id;
    @JsonProperty("member_id")
    private long member_id;
    @JsonProperty("event_id")
    private long event_id;
    @JsonProperty("total_members")
    private long total_members;
    /**
     * The JSON key "no_of_votes" fills the field named vote_of, so the field name and its
     * getVote_of/setVote_of accessors differ from the wire key.
     */
    @JsonProperty("no_of_votes")
    private long vote_of;
    @JsonProperty("message")
    private String message;
    /**
     * The elements are ParticipateMemberList, not ChoiceModel, so this list parcels with that
     * class's field order.
     */
    @JsonProperty("members")
    private List<ParticipateMemberList> participateMemberLists;

    public PlayerGameData(){}
    protected PlayerGameData(Parcel in) {
        team_id = in.readLong();
        user_id = in.readLong();
        member_id = in.readLong();
        event_id = in.readLong();
        total_members = in.readLong();
        vote_of = in.readLong();
        message = in.readString();
        // Uses ParticipateMemberList.CREATOR to rebuild each element; a list written as null comes
        // back null rather than empty.
        participateMemberLists = in.createTypedArrayList(ParticipateMemberList.CREATOR);
    }

    public static final Creator<PlayerGameData> CREATOR = new Creator<PlayerGameData>() {
        @Override
        public PlayerGameData createFromParcel(Parcel in) {
            return new PlayerGameData(in);
        }

        @Override
        public PlayerGameData[] newArray(int size) {
            return new PlayerGameData[size];
        }
    };

    public long getEvent_id()
    {
        return event_id;
    }

    public long getMember_id()
    {
        return member_id;
    }

    public String getMessage()
    {
        return message;
    }

    public List<ParticipateMemberList> getParticipateMemberLists()
    {
        return participateMemberLists;
    }

    public long getTeam_id()
    {
        return team_id;
    }

    public long getTotal_members()
    {
        return total_members;
    }

    public long getUser_id()
    {
        return user_id;
    }

    public long getVote_of()
    {
        return vote_of;
    }

    public void setEvent_id(long event_id)
    {
        this.event_id = event_id;
    }

    public void setMember_id(long member_id)
    {
        this.member_id = member_id;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setParticipateMemberLists(List<ParticipateMemberList> participateMemberLists)
    {
        this.participateMemberLists = participateMemberLists;
    }

    public void setTeam_id(long team_id)
    {
        this.team_id = team_id;
    }

    public void setTotal_members(long total_members)
    {
        this.total_members = total_members;
    }

    public void setUser_id(long user_id)
    {
        this.user_id = user_id;
    }

    public void setVote_of(long vote_of)
    {
        this.vote_of = vote_of;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six longs go first in a fixed sequence. Because all have the same type, swapping any
        // two on this side only would silently exchange their values on read.
        dest.writeLong(team_id);
        dest.writeLong(user_id);
        dest.writeLong(member_id);
        dest.writeLong(event_id);
        dest.writeLong(total_members);
        dest.writeLong(vote_of);
        dest.writeString(message);
        dest.writeTypedList(participateMemberLists);
    }
}
