/*
 * Represents a poll as returned in JSON: a nullable id and vote total, a voteable-member flag, a
 * status message, the choice list and tie details. It is carried across Android components as a
 * Parcelable. Nested objects are parceled through their own classes: StatusMessageModel and
 * TideModel by writeParcelable, and ChoiceModel as a typed list. The constructor must read the
 * presence bytes, flag, nested parcelables and list in exactly the order writeToParcel writes
 * them.
 */
package net.quaralio.android.app.models.player_of_game;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import net.quaralio.android.framework.rest.core.Resource;

public class PollModel implements Parcelable
{

    @JsonProperty("id")
    private Long id;
    @JsonProperty("no_of_votes")
    private Long noOfVotes;
    /**
     * Jackson hands this key to Resource.JsonBooleanDeserializer rather than using its default
     * boolean handling.
     */
    @JsonProperty("is_voteable_member")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean isVoteableMember;
    @JsonProperty("status_message")
    private StatusMessageModel statusMessageMode;
    @JsonProperty("choices")
    private List<ChoiceModel> choiceModelList;
    @JsonProperty("tied")
    private TideModel tideModel;

    public PollModel(){}

    protected PollModel(Parcel in) {
        // Byte 0 marks a null id with no long after it; byte 1 is followed by the value.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            noOfVotes = null;
        } else {
            noOfVotes = in.readLong();
        }
        isVoteableMember = in.readByte() != 0;
        // The nested type's class loader is passed so the platform can resolve the class name that
        // writeParcelable stored; a null nested object reads back as null.
        statusMessageMode = in.readParcelable(StatusMessageModel.class.getClassLoader());
        choiceModelList = in.createTypedArrayList(ChoiceModel.CREATOR);
        tideModel = in.readParcelable(TideModel.class.getClassLoader());
    }

    public static final Creator<PollModel> CREATOR = new Creator<PollModel>() {
        @Override
        public PollModel createFromParcel(Parcel in) {
            return new PollModel(in);
        }

        @Override
        public PollModel[] newArray(int size) {
            return new PollModel[size];
        }
    };

    public List<ChoiceModel> getChoiceModelList()
    {
        return choiceModelList;
    }

    public Long getId()
    {
        return id;
    }

    public Long getNoOfVotes()
    {
        return noOfVotes;
    }

    public StatusMessageModel getStatusMessageMode()
    {
        return statusMessageMode;
    }

    public TideModel getTideModel()
    {
        return tideModel;
    }

    public boolean isVoteableMember()
    {
        return isVoteableMember;
    }

    public void setChoiceModelList(List<ChoiceModel> choiceModelList)
    {
        this.choiceModelList = choiceModelList;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setNoOfVotes(Long noOfVotes)
    {
        this.noOfVotes = noOfVotes;
    }

    public void setStatusMessageMode(StatusMessageModel statusMessageMode)
    {
        this.statusMessageMode = statusMessageMode;
    }

    public void setTideModel(TideModel tideModel)
    {
        this.tideModel = tideModel;
    }

    public void setVoteableMember(boolean voteableMember)
    {
        isVoteableMember = voteableMember;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (noOfVotes == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(noOfVotes);
        }
        dest.writeByte((byte) (isVoteableMember ? 1 : 0));
        // writeParcelable records the class name before the object's own fields. writeTypedList
        // below writes its elements without class names and relies on ChoiceModel.CREATOR when
        // read.
        dest.writeParcelable(statusMessageMode, flags);
        dest.writeTypedList(choiceModelList);
        dest.writeParcelable(tideModel, flags);
    }
}
