/*
 * Holds one file entry of a Vimeo video as read by Jackson: its secure link and its quality label,
 * with any other JSON fields ignored.
 */
package net.quaralio.android.app.models.vimeo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoFile {

    @JsonProperty("link_secure")
    String linkSecure;
    @JsonProperty("quality")
    String quality;

    public String getLinkSecure() {
        return linkSecure;
    }

    public String getQuality() {
        return quality;
    }

    public void setLinkSecure(String linkSecure) {
        this.linkSecure = linkSecure;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
