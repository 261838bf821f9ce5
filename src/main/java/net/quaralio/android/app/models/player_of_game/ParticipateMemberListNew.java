/*
 * Holds the same poll choice fields as ParticipateMemberList but implements Serializable instead
 * of Parcelable. It can therefore travel through Java serialization, while Jackson fills it from
 * the same JSON keys. It also offers a constructor that reads a Parcel in the order
 * ParticipateMemberList writes one.
 */
package net.quaralio.android.app.models.player_of_game;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ParticipateMemberListNew implements Serializable
{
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
    /**
     * The annotation fixes the JSON key as "is_vote" regardless of the isIs_vote and setIs_vote
     * accessor names.
     */
    @JsonProperty("is_vote")
    private boolean is_vote;

    public ParticipateMemberListNew()
    {
    }

    /**
     * Expects a long id, the name, the image, a long count, the percentage text and a flag byte,
     * in that order. A Parcel written in any other layout would misassign every field after the
     * first mismatch.
     */
    protected ParticipateMemberListNew(Parcel in)
    {
        poll_choice_id = in.readLong();
        name = in.readString();
        profile_img = in.readString();
        votes_count = in.readLong();
        vote_percentage = in.readString();
        is_vote = in.readByte() != 0;
    }

    public String getName()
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

    public void setIs_vote(boolean is_vote)
    {
        this.is_vote = is_vote;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPoll_choice_id(long poll_choice_id)
    {
        this.poll_choice_id = poll_choice_id;
    }

    public void setProfile_img(String profile_img)
    {
        this.profile_img = profile_img;
    }

    public void setVote_percentage(String vote_percentage)
    {
        this.vote_percentage = vote_percentage;
    }

    public void setVotes_count(long votes_count)
    {
        this.votes_count = votes_count;
    }
}
