/*
 * Binds a GalleryAdapter tile holder to its views. The constructor finds the image view and the
 * video overlay frame by id and stores them in the holder. unbind sets both fields and its own
 * holder reference to null.
 */
package net.quaralio.android.app.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quaralio.android.R;

public class GalleryAdapter$ClubGalleryRecyclerViewHolder_ViewBinding implements Unbinder {
  private GalleryAdapter.ClubGalleryRecyclerViewHolder target;

  public GalleryAdapter$ClubGalleryRecyclerViewHolder_ViewBinding(
      GalleryAdapter.ClubGalleryRecyclerViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageView'", ImageView.class);
    target.videoOverlayFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_video_overlay, "field 'videoOverlayFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GalleryAdapter.ClubGalleryRecyclerViewHolder target = this.target;
    // Unbinding twice throws an IllegalStateException rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.videoOverlayFrameLayout = null;
  }
}
