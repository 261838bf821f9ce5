/*
 * Plays the video at the link passed in the "VideoHlsLink" extra in a VideoView with standard
 * media controls. Playback starts on create and pauses when the activity pauses.
 */
package net.quaralio.android.app.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import net.quaralio.android.R;

/**
 * Plays a gallery video from its HLS link ("VideoHlsLink"; "VideoId" names the video).
 */
public class VideoPlayerActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected String getScreenName() {
        return "Video Player";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoView = (VideoView) findViewById(R.id.vv_video);
        MediaController mediaController = new MediaController(this);
        // Anchoring positions the controller's controls relative to the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The link is parsed directly from the intent extra, so callers must supply it.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VideoHlsLink")));
        videoView.start();
    }

    @Override
    protected void onPause() {
        // Pauses before super.onPause; the view is not stopped or released here.
        videoView.pause();
        super.onPause();
    }
}
