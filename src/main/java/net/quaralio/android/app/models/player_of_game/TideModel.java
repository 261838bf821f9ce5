/*
 * Describes the tie state of a poll: a tied flag, player and vote counts as ints, a message and a
 * list of group avatar URLs. It is read from JSON and parceled as part of PollModel. The parcel
 * order is a flag byte, two ints, the message, then the string list, and both directions must
 * match.
 */
package net.quaralio.android.app.models.player_of_game;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import net.quaralio.android.framework.rest.core.Resource;

public class TideModel implements Parcelable
{
    /**
     * Decoded by Resource.JsonBooleanDeserializer instead of Jackson's default boolean handling.
     */
    @JsonProperty("is_tied")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean isTied;
    /**
     * These counts are int, unlike the long counts in the other models, so the parcel uses readInt
     * and writeInt for them.
     */
    @JsonProperty("no_of_player")
    private int no_of_player;
    @JsonProperty("no_of_vote")
    private int no_of_vote;
    @JsonProperty("message")
    private String message;
    @JsonProperty("group_avatar_url")
    private List<String> groupAvatarUrl;

    public TideModel(){}

    protected TideModel(Parcel in)
    {
        isTied = in.readByte() != 0;
        no_of_player = in.readInt();
        no_of_vote = in.readInt();
        message = in.readString();
        // createStringArrayList returns null when a null list was written, so callers of
        // getGroupAvatarUrl may receive null.
        groupAvatarUrl = in.createStringArrayList();
    }

    public static final Creator<TideModel> CREATOR = new Creator<TideModel>() {
        @Override
        public TideModel createFromParcel(Parcel in) {
            return new TideModel(in);
        }

        @Override
        public TideModel[] newArray(int size) {
            return new TideModel[size];
        }
    };

    public List<String> getGroupAvatarUrl()
    {
        return groupAvatarUrl;
    }

    public String getMessage()
    {
        return message;
    }

    public int getNo_of_player()
    {
        return no_of_player;
    }

    public int getNo_of_vote()
    {
        return no_of_vote;
    }

    public boolean isTied()
    {
        return isTied;
    }

    public void setGroupAvatarUrl(List<String> groupAvatarUrl)
    {
        this.groupAvatarUrl = groupAvatarUrl;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setNo_of_player(int no_of_player)
    {
        this.no_of_player = no_of_player;
    }

    public void setNo_of_vote(int no_of_vote)
    {
        this.no_of_vote = no_of_vote;
    }

    public void setTied(boolean tied)
    {
        isTied = tied;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isTied ? 1 : 0));
        dest.writeInt(no_of_player);
        dest.writeInt(no_of_vote);
        dest.writeString(message);
        // writeStringList writes the size and then each string, and a null list is written as -1.
        dest.writeStringList(groupAvatarUrl);
    }
}
