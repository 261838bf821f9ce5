/*
 * Request body that sets a video's privacy view. The constructor wraps the given view string, such
 * as "unlisted", in a nested VideoPrivacy, so Jackson writes it as privacy.view.
 */
package net.quaralio.android.app.models.vimeo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VideoMetadata {
    @JsonProperty("privacy")
    VideoPrivacy privacy;

    public VideoMetadata(String view) {
        this.privacy = new VideoPrivacy(view);
    }

    public VideoPrivacy getPrivacy() {
        return privacy;
    }

    public void setPrivacy(VideoPrivacy privacy) {
        this.privacy = privacy;
    }

    public static class VideoPrivacy {
        @JsonProperty("view")
        String view;

        public VideoPrivacy(String view) {
            this.view = view;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }
    }
}
