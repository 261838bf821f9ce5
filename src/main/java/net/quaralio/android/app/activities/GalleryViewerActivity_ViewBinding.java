/*
 * Connects GalleryViewerActivity's pager field to the gallery_view_pager view and clears it on
 * unbind before the base class releases its own bindings.
 */
package net.quaralio.android.app.activities;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import net.quaralio.android.R;

public class GalleryViewerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private GalleryViewerActivity target;

  @UiThread
  public GalleryViewerActivity_ViewBinding(GalleryViewerActivity target) {
    // With no source given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryViewerActivity_ViewBinding(GalleryViewerActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails at once if the id is missing from the layout or is not a ViewPager.
    target.mGalleryViewPager = Utils.findRequiredViewAsType(source, R.id.gallery_view_pager, "field 'mGalleryViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    GalleryViewerActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGalleryViewPager = null;

    super.unbind();
  }
}
