/*
 * News item model, filled from JSON by Jackson and passed between Android components as a
 * Parcelable. Scalar fields, a nullable scheduled time, and lists of photos and categories are
 * written by writeToParcel and read back by the Parcel constructor in one fixed order that both
 * sides must keep. Helper methods derive a millisecond timestamp and the first photo's file name,
 * and setImage replaces the photo list with a single entry.
 */
package net.quaralio.android.app.models.club;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.app.models.PhotoFileName;

/**
 * JSON fields without a matching property are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class News implements Parcelable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("team_id")
    private long teamId;

    @JsonProperty("title")
    private String title;

    @JsonProperty("headline")
    private String headline;

    @JsonProperty("content")
    private String content;

    @JsonProperty("is_published")
    private boolean isPublished;

    @JsonProperty("published_at")
    private long publishedAt;

    @JsonProperty("updated_at")
    private long updatedAt;

    /**
     * Boxed Long, so an absent value stays null here and is kept null through the Parcel by
     * writeValue/readValue.
     */
    @JsonProperty("publish_at")
    private Long publishAt;

    @JsonProperty("news_photos")
    private List<PhotoFileName> images;

    @JsonProperty("news_categories")
    private List<NewsCategory> newsCategories;


    public String getContent() {
        return content;
    }

    public String getHeadline() {
        return headline;
    }

    public long getId() {
        return id;
    }

    public List<PhotoFileName> getImages() {
        return images;
    }

    public List<NewsCategory> getNewsCategories() {
        return newsCategories;
    }

    public Long getPublishAt() {
        return publishAt;
    }

    public long getPublishedAt() {
        return publishedAt;
    }

    @JsonIgnore
    public long getPublishedAtInMilliseconds() {
        return publishedAt * 1000;
    }

    public long getTeamId() {
        return teamId;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isPublished() {
        return isPublished;
    }

    /**
     * Returns null when the list is null, when it is empty, or when its first element is null;
     * otherwise it returns that element's file name.
     */
    public String returnFirstImage() {
        if (images == null || images.size() == 0)
            return null;
        if (images.get(0) == null)
            return null;
        return images.get(0).getPhotoFileName();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Reuses the existing list object and clears it, so any caller still holding the list from
     * getImages sees it shrink to this single entry.
     */
    public void setImage(String photoFileName) {
        if (images == null) {
            images = new ArrayList<>(1);
        }

        images.clear();
        images.add(new PhotoFileName(photoFileName));
    }

    public void setImages(ArrayList<PhotoFileName> images) {
        this.images = images;
    }

    public void setNewsCategories(List<NewsCategory> newsCategories) {
        this.newsCategories = newsCategories;
    }

    public void setPublishAt(Long publishAt) {
        this.publishAt = publishAt;
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    public void setPublishedAt(long publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format the Parcel constructor reads. Adding, removing or
     * reordering a field on one side only would shift every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.teamId);
        dest.writeString(this.title);
        dest.writeString(this.headline);
        dest.writeString(this.content);
        // The boolean is stored as one byte (1 or 0) and decoded as "not zero".
        dest.writeByte(this.isPublished ? (byte) 1 : (byte) 0);
        dest.writeLong(this.publishedAt);
        dest.writeLong(this.updatedAt);
        dest.writeValue(this.publishAt);
        // writeTypedList records a null list as null, and createTypedArrayList then returns null,
        // so null and empty lists stay distinct after a round trip.
        dest.writeTypedList(images);
        dest.writeTypedList(newsCategories);
    }

    public News() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them.
     */
    protected News(Parcel in) {
        this.id = in.readLong();
        this.teamId = in.readLong();
        this.title = in.readString();
        this.headline = in.readString();
        this.content = in.readString();
        this.isPublished = in.readByte() != 0;
        this.publishedAt = in.readLong();
        this.updatedAt = in.readLong();
        this.publishAt = (Long) in.readValue(Long.class.getClassLoader());
        this.images = in.createTypedArrayList(PhotoFileName.CREATOR);
        this.newsCategories = in.createTypedArrayList(NewsCategory.CREATOR);
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
