/*
 * Holds a status reply with message text, a success flag and an optional numeric status; it is
 * mapped from JSON, carried as a Parcelable and nested in PollModel through writeParcelable. The
 * parcel layout is a string, a flag byte, then a presence byte and an optional long.
 */
package net.quaralio.android.app.models.player_of_game;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import net.quaralio.android.framework.rest.core.Resource;

public class StatusMessageModel implements Parcelable
{
    @JsonProperty("message")
    private String message;
    /**
     * The "sucess" key is decoded by Resource.JsonBooleanDeserializer instead of Jackson's
     * default.
     */
    @JsonProperty("sucess")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean sucess;
    /**
     * Stays null when the JSON has no status, unlike the primitive flag, which defaults to false.
     */
    @JsonProperty("status")
    private Long status;

    public StatusMessageModel(){}

    protected StatusMessageModel(Parcel in) {
        message = in.readString();
        sucess = in.readByte() != 0;
        // Status is boxed so it can be absent: byte 0 means null, and no long follows.
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readLong();
        }
    }

    public static final Creator<StatusMessageModel> CREATOR = new Creator<StatusMessageModel>() {
        @Override
        public StatusMessageModel createFromParcel(Parcel in) {
            return new StatusMessageModel(in);
        }

        @Override
        public StatusMessageModel[] newArray(int size) {
            return new StatusMessageModel[size];
        }
    };

    public String getMessage()
    {
        return message;
    }

    public Long getStatus()
    {
        return status;
    }

    public boolean isSucess()
    {
        return sucess;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setStatus(Long status)
    {
        this.status = status;
    }

    public void setSucess(boolean sucess)
    {
        this.sucess = sucess;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeByte((byte) (sucess ? 1 : 0));
        // For status 200 this writes byte 1 then 200; for null it writes only byte 0.
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(status);
        }
    }
}
