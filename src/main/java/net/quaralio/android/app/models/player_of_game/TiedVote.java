package net.quaralio.android.app.models.player_of_game;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Vote-tie result, bound from JSON by Jackson and passed between Android components as a
 * Parcelable.
 */
public class TiedVote implements Parcelable{

    @JsonProperty("is_tied")
    private boolean is_tied;
    @JsonProperty("no_of_vote")
    private int no_of_vote;
    @JsonProperty("no_of_player")
    private int no_of_player;
    @JsonProperty("message")
    private String message;
    @JsonProperty("group_profile")
    private List<String> group_profile;


    /**
     * Reads fields in exactly the order writeToParcel writes them: tie flag, player count, vote
     * count, message, profile list. The player count comes before the vote count, unlike the field
     * declarations, so both methods must change together.
     */
    protected TiedVote(Parcel in) {
        // The flag travels as one byte, and any non-zero byte reads as true.
        is_tied = in.readByte() != 0;
        no_of_player = in.readInt();
        no_of_vote = in.readInt();
        message = in.readString();
        // A null list written by writeStringList comes back as null, not as an empty list.
        group_profile = in.createStringArrayList();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getGroup_profile() {
        return group_profile;
    }

    public String getMessage() {
        return message;
    }

    public int getNo_of_player() {
        return no_of_player;
    }

    public int getNo_of_vote() {
        return no_of_vote;
    }

    public boolean isIs_tied() {
        return is_tied;
    }

    public void setGroup_profile(List<String> group_profile) {
        this.group_profile = group_profile;
    }

    public void setIs_tied(boolean is_tied) {
        this.is_tied = is_tied;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNo_of_player(int no_of_player) {
        this.no_of_player = no_of_player;
    }

    public void setNo_of_vote(int no_of_vote) {
        this.no_of_vote = no_of_vote;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (is_tied ? 1 : 0));
        dest.writeInt(no_of_player);
        dest.writeInt(no_of_vote);
        dest.writeString(message);
        dest.writeStringList(group_profile);
    }

    /**
     * No-argument constructor that Jackson uses to build the object from JSON.
     */
    public TiedVote() {
    }

    public static final Creator<TiedVote> CREATOR = new Creator<TiedVote>() {
        @Override
        public TiedVote createFromParcel(Parcel in) {
            return new TiedVote(in);
        }

        @Override
        public TiedVote[] newArray(int size) {
            return new TiedVote[size];
        }
    };
}
