package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A team photo of the older photos screen. The file name is a path on the server's base URL.
 */
public class Photo extends BaseModel {

    private static final long serialVersionUID = 1L;

    @JsonProperty("public_file_name_thumb")
    private String publicFileNameThumb;

    public String getPublicFileNameThumb() {
        return publicFileNameThumb;
    }
}
