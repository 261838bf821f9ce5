/*
 * Holds a vote-call response: a success flag, a message and the list of choices. Jackson fills it
 * from JSON through field mappings, and it is passed between Android components as a Parcelable.
 * The parcel constructor reads the fields in exactly the order writeToParcel writes them, so both
 * must change together.
 */
package net.quaralio.android.app.models.membervote;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.quaralio.android.app.models.player_of_game.ChoiceModel;

public class MemberVoteCall implements Parcelable
{
    @JsonProperty ("sucess")
    private boolean sucess;
    @JsonProperty ("message")
    private String message;
    /**
     * The JSON key "choices" fills this field, so renaming the field leaves the wire format
     * unchanged.
     */
    @JsonProperty("choices")
    private List<ChoiceModel> participateMemberList;

    public MemberVoteCall(){}
    protected MemberVoteCall(Parcel in)
    {
        // A boolean travels as one byte, and any nonzero value reads back as true.
        sucess = in.readByte() != 0;
        message = in.readString();
        participateMemberList = in.createTypedArrayList(ChoiceModel.CREATOR);
    }

    public static final Creator<MemberVoteCall> CREATOR = new Creator<MemberVoteCall>()
    {
        @Override
        public MemberVoteCall createFromParcel(Parcel in)
        {
            return new MemberVoteCall(in);
        }

        @Override
        public MemberVoteCall[] newArray(int size)
        {
            return new MemberVoteCall[size];
        }
    };

    public String getMessage()
    {
        return message;
    }

    public List<ChoiceModel> getParticipateMemberList()
    {
        return participateMemberList;
    }

    public boolean isSucess()
    {
        return sucess;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setParticipateMemberList(List<ChoiceModel> participateMemberList)
    {
        this.participateMemberList = participateMemberList;
    }

    public void setSucess(boolean sucess)
    {
        this.sucess = sucess;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte((byte) (sucess ? 1 : 0));
        dest.writeString(message);
        // A null list is written with a length of -1, and createTypedArrayList returns null for
        // it, so null survives the round trip.
        dest.writeTypedList(participateMemberList);
    }
}
