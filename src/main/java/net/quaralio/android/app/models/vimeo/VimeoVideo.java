/*
 * Vimeo video response read by Jackson, keeping only files, pictures and status and ignoring other
 * fields at every level. Pictures nest as a list of sizes that each hold only a link, so a picture
 * link is reached through getPictures().getSizes().
 */
package net.quaralio.android.app.models.vimeo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VimeoVideo {
    @JsonProperty("files")
    List<VideoFile> files;
    @JsonProperty("pictures")
    VimeoPictures pictures;
    @JsonProperty("status")
    String status;

    public List<VideoFile> getFiles() {
        return files;
    }

    public VimeoPictures getPictures() {
        return pictures;
    }

    public String getStatus() {
        return status;
    }

    public void setFiles(List<VideoFile> files) {
        this.files = files;
    }

    public void setPictures(VimeoPictures pictures) {
        this.pictures = pictures;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Both nested classes are static, so Jackson can create them without an enclosing VimeoVideo
     * instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VimeoPictures {
        @JsonProperty("sizes")
        List<VimeoSizes> sizes;

        public List<VimeoSizes> getSizes() {
            return sizes;
        }

        public void setSizes(List<VimeoSizes> sizes) {
            this.sizes = sizes;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VimeoSizes {
        @JsonProperty("link")
        String link;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
