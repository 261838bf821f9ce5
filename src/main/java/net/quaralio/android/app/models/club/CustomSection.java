/*
 * Carries a custom club-profile section that Jackson fills from JSON and that Android components
 * pass to each other through a Parcel.
 */
package net.quaralio.android.app.models.club;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A custom section of the club profile; the server stores it as a club article.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomSection implements Parcelable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("content")
    private String content;

    @JsonProperty("photo_url")
    private String photoUrl;

    /**
     * Jackson builds the object through this no-argument constructor, then sets the private fields
     * by their JsonProperty names.
     */
    public CustomSection() {
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as id, title, content, photoUrl, and the Parcel constructor reads
        // them back in this same order, so both sides must change together.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.photoUrl);
    }

    protected CustomSection(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.photoUrl = in.readString();
    }

    /**
     * Android uses createFromParcel to rebuild a section and newArray for typed arrays of
     * sections.
     */
    public static final Parcelable.Creator<CustomSection> CREATOR = new Parcelable.Creator<CustomSection>() {
        @Override
        public CustomSection createFromParcel(Parcel source) {
            return new CustomSection(source);
        }

        @Override
        public CustomSection[] newArray(int size) {
            return new CustomSection[size];
        }
    };
}
