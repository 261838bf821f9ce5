/*
 * Attaches SingleMediaItemPreviewFragment's view fields to views found by id in its layout, and
 * sends clicks on the play view to playVideoClicked. unbind clears those fields and the click
 * listener, then lets the base binding finish. Calling unbind a second time throws.
 */
package net.quaralio.android.app.fragments.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment_ViewBinding;

public class SingleMediaItemPreviewFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set in the constructor and nulled by unbind; the null value is what the double-unbind check
     * tests.
     */
    private SingleMediaItemPreviewFragment target;

    /**
     * Held only so that unbind can remove its click listener.
     */
    private View playView;

    public SingleMediaItemPreviewFragment_ViewBinding(final SingleMediaItemPreviewFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has a different class. The
        // fragment's null checks on these fields rely on unbind setting them back to null.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'progressBar'", ProgressBar.class);
        target.imagePhotoView = Utils.findRequiredViewAsType(source, R.id.pv_image, "field 'imagePhotoView'", PhotoView.class);
        target.errorMessageTextView = Utils.findRequiredViewAsType(source, R.id.tv_error_message, "field 'errorMessageTextView'", TextView.class);
        target.videoOverlayFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_video_overlay, "field 'videoOverlayFrameLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_play, "method 'playVideoClicked'");
        playView = view;
        // The debouncing listener drops rapid repeat taps on the play view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playVideoClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SingleMediaItemPreviewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.imagePhotoView = null;
        target.errorMessageTextView = null;
        target.videoOverlayFrameLayout = null;

        // Clearing the listener stops the play view from keeping the fragment reachable after
        // unbind.
        playView.setOnClickListener(null);
        playView = null;

        super.unbind();
    }
}
