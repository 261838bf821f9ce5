/*
 * Holds one gallery entry read from the server's JSON and carries it between Android components as
 * a Parcelable. Jackson fills the fields from their snake_case keys and skips unknown keys.
 * writeToParcel and the Parcel constructor copy the same eight values, id included, in the same
 * order. Only the HLS link and the video thumbnail have setters, so only those two can be filled
 * in on an existing entry; the rest stays as the server sent it.
 */
package net.quaralio.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A photo or video of a club or team gallery. File names are absolute URLs. A video is a Vimeo
 * video: video_id is set at upload, the HLS link and thumbnail once Vimeo has processed it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Gallery extends BaseModel implements Parcelable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("member_id")
    private long memberId;

    @JsonProperty("public_file_name")
    private String publicFileName;

    @JsonProperty("public_file_name_thumb")
    private String publicFileNameThumb;

    @JsonProperty("public_file_name_extra_large")
    private String publicFileNameExtraLarge;

    /**
     * A non-null value is what marks the entry as a video in isVideo, so even an empty string
     * counts as a video.
     */
    @JsonProperty("video_id")
    private String videoId;

    @JsonProperty("video_hls_link")
    private String videoHlsLink;

    @JsonProperty("video_thumb_url")
    private String videoThumbUrl;

    public Gallery() {
    }

    public long getMemberId() {
        return memberId;
    }

    public String getPublicFileName() {
        return publicFileName;
    }

    public String getPublicFileNameThumb() {
        return publicFileNameThumb;
    }

    public String getPublicFileNameExtraLarge() {
        return publicFileNameExtraLarge;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoHlsLink() {
        return videoHlsLink;
    }

    public void setVideoHlsLink(String videoHlsLink) {
        this.videoHlsLink = videoHlsLink;
    }

    public String getVideoThumbUrl() {
        return videoThumbUrl;
    }

    public void setVideoThumbUrl(String videoThumbUrl) {
        this.videoThumbUrl = videoThumbUrl;
    }

    /**
     * JsonIgnore keeps this out of JSON, so no "video" key is written; a photo has a null videoId
     * and returns false.
     */
    @JsonIgnore
    public boolean isVideo() {
        return videoId != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id from BaseModel goes first. Any field added here must be read at the same position
        // in the Parcel constructor, or every later field is read shifted.
        dest.writeLong(this.id);
        dest.writeLong(this.memberId);
        dest.writeString(this.publicFileName);
        dest.writeString(this.publicFileNameThumb);
        dest.writeString(this.publicFileNameExtraLarge);
        dest.writeString(this.videoId);
        dest.writeString(this.videoHlsLink);
        dest.writeString(this.videoThumbUrl);
    }

    protected Gallery(Parcel in) {
        this.id = in.readLong();
        this.memberId = in.readLong();
        this.publicFileName = in.readString();
        this.publicFileNameThumb = in.readString();
        this.publicFileNameExtraLarge = in.readString();
        this.videoId = in.readString();
        this.videoHlsLink = in.readString();
        this.videoThumbUrl = in.readString();
    }

    public static final Parcelable.Creator<Gallery> CREATOR = new Parcelable.Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel source) {
            return new Gallery(source);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };
}
