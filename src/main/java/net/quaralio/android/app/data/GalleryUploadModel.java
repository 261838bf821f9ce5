/*
 * Holds one gallery item picked for upload (its content Uri, list position and selection flag,
 * plus a caption, media id and album id filled in later through setters) and lets it pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: uri, position, selected, mediaId, albumId, caption. CREATOR is what
 * the platform calls to rebuild instances and arrays from a Parcel.
 */
package net.quaralio.android.app.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class GalleryUploadModel implements Parcelable {

    private Uri uri;
    private int position;
    private boolean selected;
    private String caption;
    /**
     * Boxed Long rather than long, so null can mean "not assigned yet"; writeValue and readValue
     * record the type, so a null id survives the round trip.
     */
    private Long mediaId;
    private Long albumId;

    public GalleryUploadModel() {
    }

    public GalleryUploadModel(Uri uri, int position, boolean selected) {
        this.uri = uri;
        this.position = position;
        this.selected = selected;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public String getCaption() {
        return caption;
    }

    public Uri getUri() {
        return uri;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getMediaId() {
        return mediaId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.uri, flags);
        dest.writeInt(this.position);
        // The flag is stored as byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeValue(this.mediaId);
        dest.writeValue(this.albumId);
        dest.writeString(this.caption);
    }

    /**
     * Reads in exactly the write order; moving one read or write shifts every later field onto the
     * wrong value.
     */
    protected GalleryUploadModel(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.position = in.readInt();
        this.selected = in.readByte() != 0;
        this.mediaId = (Long) in.readValue(Long.class.getClassLoader());
        this.albumId = (Long) in.readValue(Long.class.getClassLoader());
        this.caption = in.readString();
    }

    /**
     * Parcelable requires this public static field named CREATOR to recreate instances.
     */
    public static final Parcelable.Creator<GalleryUploadModel> CREATOR = new Parcelable.Creator<GalleryUploadModel>() {
        @Override
        public GalleryUploadModel createFromParcel(Parcel source) {
            return new GalleryUploadModel(source);
        }

        @Override
        public GalleryUploadModel[] newArray(int size) {
            return new GalleryUploadModel[size];
        }
    };
}
