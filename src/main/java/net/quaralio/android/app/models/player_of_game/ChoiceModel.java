/*
 * Describes one poll choice: its id, name, optional member and user ids, avatar URL, vote count
 * and percentage text. Jackson maps it from JSON, and it is carried across Android components as a
 * Parcelable. memberId and userId are boxed so they can be absent, and the parcel format puts a
 * presence byte ahead of each value. The reading constructor must mirror writeToParcel field for
 * field.
 */
package net.quaralio.android.app.models.player_of_game;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChoiceModel implements Parcelable
{
    @JsonProperty("id")
    private long id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("member_id")
    private Long memberId;
    @JsonProperty("user_id")
    private Long userId;
    @JsonProperty("avatar_url")
    private String avatarUrl;
    @JsonProperty("vote_count")
    private long voteCount;
    /**
     * The percentage arrives as text under the key "poll_vote_percentage" and is kept as a String,
     * not parsed into a number.
     */
    @JsonProperty("poll_vote_percentage")
    private String votePercentage;

    public ChoiceModel(){}

    protected ChoiceModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // A zero presence byte means the id was null and no long follows; reading a long anyway
        // would shift every later field.
        if (in.readByte() == 0) {
            memberId = null;
        } else {
            memberId = in.readLong();
        }
        if (in.readByte() == 0) {
            userId = null;
        } else {
            userId = in.readLong();
        }
        avatarUrl = in.readString();
        voteCount = in.readLong();
        votePercentage = in.readString();
    }

    public static final Creator<ChoiceModel> CREATOR = new Creator<ChoiceModel>() {
        @Override
        public ChoiceModel createFromParcel(Parcel in) {
            return new ChoiceModel(in);
        }

        @Override
        public ChoiceModel[] newArray(int size) {
            return new ChoiceModel[size];
        }
    };

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public long getId()
    {
        return id;
    }

    public Long getMemberId()
    {
        return memberId;
    }

    public String getName()
    {
        return name;
    }

    public Long getUserId()
    {
        return userId;
    }

    public long getVoteCount()
    {
        return voteCount;
    }

    public String getVotePercentage()
    {
        return votePercentage;
    }

    public void setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setMemberId(Long memberId)
    {
        this.memberId = memberId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }

    public void setVoteCount(long voteCount)
    {
        this.voteCount = voteCount;
    }

    public void setVotePercentage(String votePercentage)
    {
        this.votePercentage = votePercentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // For memberId 42 this writes byte 1 then long 42; for null it writes only byte 0, which
        // the constructor reads back as null.
        if (memberId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(memberId);
        }
        if (userId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(userId);
        }
        dest.writeString(avatarUrl);
        // voteCount is a primitive, so it is always written; when the JSON has no value for it, it
        // stays 0.
        dest.writeLong(voteCount);
        dest.writeString(votePercentage);
    }
}
