/*
 * Wraps one photo file name so it can be mapped from JSON under photo_file_name and passed between
 * Android components as a Parcelable.
 */
package net.quaralio.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PhotoFileName extends BaseModel implements Parcelable {
    @JsonProperty("photo_file_name")
    private String photoFileName;

    public PhotoFileName() {
    }

    public PhotoFileName(String photoFileName) {
        this.photoFileName = photoFileName;
    }

    /**
     * Reads the single string that writeToParcel writes. If fields are added, the read and write
     * orders must stay the same.
     */
    protected PhotoFileName(Parcel in) {
        photoFileName = in.readString();
    }

    /**
     * Rebuilds instances from a parcel through the protected constructor, and creates empty arrays
     * of the requested size.
     */
    public static final Creator<PhotoFileName> CREATOR = new Creator<PhotoFileName>() {
        @Override
        public PhotoFileName createFromParcel(Parcel in) {
            return new PhotoFileName(in);
        }

        @Override
        public PhotoFileName[] newArray(int size) {
            return new PhotoFileName[size];
        }
    };

    public String getPhotoFileName() {
        return photoFileName;
    }

    public void setPhotoFileName(String photoFileName) {
        this.photoFileName = photoFileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.photoFileName);
    }
}
