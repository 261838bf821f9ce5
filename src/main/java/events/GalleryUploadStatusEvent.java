package events;

import android.net.Uri;

/**
 * Upload state of one gallery file, posted on the EventBus by GalleryUploaderService. The album
 * id is the club id and the media id the team id, as GalleryUploadModel carries them.
 */
public class GalleryUploadStatusEvent {

    private boolean failed;
    private String message;
    private Uri uri;
    private Long clubId;
    private Long teamId;
    private boolean finished;
    private int progress = -1;
    private int type;

    public int getType() {
        return type;
    }

    /** -1 when the event carries no progress. */
    public int getProgress() {
        return progress;
    }

    public Long getClubId() {
        return clubId;
    }

    public Long getTeamId() {
        return teamId;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {

        private final GalleryUploadStatusEvent event = new GalleryUploadStatusEvent();

        public Builder setError(boolean error) {
            event.failed = error;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            event.message = errorMessage;
            return this;
        }

        public Builder setUri(Uri uri) {
            event.uri = uri;
            return this;
        }

        public Builder setAlbumId(Long albumId) {
            event.clubId = albumId;
            return this;
        }

        public Builder setMediaId(Long mediaId) {
            event.teamId = mediaId;
            return this;
        }

        public Builder setFinished(boolean finished) {
            event.finished = finished;
            return this;
        }

        public Builder setProgress(int progress) {
            event.progress = progress;
            return this;
        }

        /** 1 for a video, 2 for a photo. */
        public Builder setState(int state) {
            event.type = state;
            return this;
        }

        public GalleryUploadStatusEvent build() {
            return event;
        }
    }
}
