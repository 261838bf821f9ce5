package net.quaralio.android.app.models.player_of_game;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Server reply to a vote, bound from JSON by Jackson and passable as a Parcelable.
 */
public class VoteMessageHash implements Parcelable{
    @JsonProperty("message")
    private String message;
    /**
     * Bound to the JSON key "sucess" exactly as spelled, so changing the annotation value stops
     * the field from binding.
     */
    @JsonProperty("sucess")
    private boolean sucess;
    @JsonProperty("status")
    private int status;

    /**
     * Read order must match writeToParcel: message, then the success byte, then status.
     */
    protected VoteMessageHash(Parcel in) {
        message = in.readString();
        sucess = in.readByte() != 0;
        status = in.readInt();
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

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSucess() {
        return sucess;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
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
        dest.writeString(message);
        dest.writeByte((byte) (sucess ? 1 : 0));
        dest.writeInt(status);
    }

    /**
     * Needed by Jackson to create the object before it sets the fields.
     */
    public VoteMessageHash() {
    }

    public static final Creator<VoteMessageHash> CREATOR = new Creator<VoteMessageHash>() {
        @Override
        public VoteMessageHash createFromParcel(Parcel in) {
            return new VoteMessageHash(in);
        }

        @Override
        public VoteMessageHash[] newArray(int size) {
            return new VoteMessageHash[size];
        }
    };
}
