/*
 * Upload ticket read from JSON with the two URIs an upload needs: the secure link that receives
 * the file bytes and the complete URI that is deleted afterwards. It is Serializable so it can
 * travel in an Intent extra.
 */
package net.quaralio.android.app.models.vimeo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class VimeoTicket implements Serializable {
    @JsonProperty("complete_uri")
    private String completeUri;
    @JsonProperty("upload_link_secure")
    private String uploadLinkSecure;

    public String getCompleteUri() {
        return completeUri;
    }

    public String getUploadLinkSecure() {
        return uploadLinkSecure;
    }

    public void setCompleteUri(String completeUri) {
        this.completeUri = completeUri;
    }

    public void setUploadLinkSecure(String uploadLinkSecure) {
        this.uploadLinkSecure = uploadLinkSecure;
    }
}
