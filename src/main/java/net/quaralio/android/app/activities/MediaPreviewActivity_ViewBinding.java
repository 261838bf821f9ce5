/*
 * Connects MediaPreviewActivity's three view fields to their layout views after the base binding
 * has done its own work, and clears those fields again on unbind.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import net.quaralio.android.R;

public class MediaPreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
	private MediaPreviewActivity target;

	public MediaPreviewActivity_ViewBinding(MediaPreviewActivity target, View source) {
		super(target, source);
		this.target = target;
		// Each lookup finds the view by id in source and casts it; the quoted field name is used
		// in the error raised if the view is missing.
		target.imagesViewPager = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'imagesViewPager'", ViewPager.class);
		target.singleImageContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_single_image_container, "field 'singleImageContainerFrameLayout'", FrameLayout.class);
		target.imageCounterTextView = Utils.findRequiredViewAsType(source, R.id.tv_image_counter, "field 'imageCounterTextView'", TextView.class);
	}

	@Override public void unbind() {
		MediaPreviewActivity target = this.target;
		// Unbinding works only once, because target is set to null before the fields are cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.imagesViewPager = null;
		target.singleImageContainerFrameLayout = null;
		target.imageCounterTextView = null;
		super.unbind();
	}
}
