/*
 * Generated ButterKnife binding that fills GalleryFragment's four view fields from the inflated
 * layout and clears them again on unbind, chaining to the base binding in both directions.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import net.quaralio.android.R;

public class GalleryFragment_ViewBinding extends BaseFragment_ViewBinding
{
    private GalleryFragment target;

    public GalleryFragment_ViewBinding(GalleryFragment target, View source)
    {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or has another type. The quoted field
        // name is used in that error.
        target.galleryRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_gallery, "field 'galleryRecyclerView'", RecyclerView.class);
        target.emptyGalleryNoPermissionsContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_empty_gallery_no_permissions_container, "field 'emptyGalleryNoPermissionsContainerFrameLayout'", FrameLayout.class);
        target.progressBarContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_progress_bar_container, "field 'progressBarContainerLinearLayout'", LinearLayout.class);
        target.uploadProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_upload, "field 'uploadProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind()
    {
        GalleryFragment target = this.target;
        // A second unbind throws. target is cleared before the fields so this check holds.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.galleryRecyclerView = null;
        target.emptyGalleryNoPermissionsContainerFrameLayout = null;
        target.progressBarContainerLinearLayout = null;
        target.uploadProgressBar = null;
        // The base binding is unbound last, after this class's own fields are cleared.
        super.unbind();
    }
}
