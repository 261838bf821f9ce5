/*
 * Holds a news category's id and name as Jackson reads them from JSON, and carries them through a
 * Parcel.
 */
package net.quaralio.android.app.models.club;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A category that club news can be filed under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsCategory implements Parcelable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("name")
    private String name;

    /**
     * Jackson uses this no-argument constructor before it fills the fields by their JsonProperty
     * names.
     */
    public NewsCategory() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the name to match the read order in the Parcel constructor.
        // Reordering only one side mixes up the values.
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    protected NewsCategory(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    /**
     * Rebuilds categories, one at a time or as a typed array, when a Parcel is read.
     */
    public static final Parcelable.Creator<NewsCategory> CREATOR = new Parcelable.Creator<NewsCategory>() {
        @Override
        public NewsCategory createFromParcel(Parcel source) {
            return new NewsCategory(source);
        }

        @Override
        public NewsCategory[] newArray(int size) {
            return new NewsCategory[size];
        }
    };
}
