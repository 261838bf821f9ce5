/*
 * Assigns ClubHomeFragment's twelve view fields from the inflated layout and wires four clickable
 * containers to the fragment's see-all news, create news, add photo or video, and see-all photos
 * or videos methods. Each lookup fails with a message naming the field, and the method where there
 * is one, if the view is missing or has the wrong type. The four clickable views are also kept
 * here so unbind can detach their listeners. unbind nulls the fields, removes the listeners and
 * then runs the base binding's unbind; a second call throws.
 */
package net.quaralio.android.app.fragments.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment_ViewBinding;

public class ClubHomeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ClubHomeFragment target;

  /**
   * These are references to the views that carry click listeners. unbind needs them because it has
   * already nulled the target's fields when it removes the listeners.
   */
  private View seeAllNewsView;
  private View createNewsView;
  private View addPhotoVideoView;
  private View seeAllPhotosView;

  /**
   * target is final so the anonymous listeners can call back into it.
   */
  public ClubHomeFragment_ViewBinding(final ClubHomeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.newsContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_news_container, "field 'newsContainerLinearLayout'", LinearLayout.class);
    target.newsContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_news_container, "field 'newsContainerFrameLayout'", FrameLayout.class);
    // The view is looked up once and used both for the field, through castView, and for the click
    // listener. The message names both the field and the method so that a failure points at each.
    view = Utils.findRequiredView(source, R.id.ll_see_all_news_button, "field 'seeAllNewsLinearLayout' and method 'seeAllNews'");
    target.seeAllNewsLinearLayout = Utils.castView(view, R.id.ll_see_all_news_button, "field 'seeAllNewsLinearLayout'", LinearLayout.class);
    seeAllNewsView = view;
    // The debouncing listener ignores clicks that come in quick succession, so a double tap does
    // not start the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.seeAllNews();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_create_news_button, "field 'createNewsButtonContainerLinearLayout' and method 'createNews'");
    target.createNewsButtonContainerLinearLayout = Utils.castView(view, R.id.ll_create_news_button, "field 'createNewsButtonContainerLinearLayout'", LinearLayout.class);
    createNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.createNews();
      }
    });
    target.newsFooterLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_news_footer, "field 'newsFooterLinearLayout'", LinearLayout.class);
    // The dividers are plain View fields, so they need no type cast.
    target.newsFooterDividerView = Utils.findRequiredView(source, R.id.v_news_footer_divider, "field 'newsFooterDividerView'");
    target.galleryContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_gallery_container, "field 'galleryContainerLinearLayout'", LinearLayout.class);
    target.galleryContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_gallery_container, "field 'galleryContainerFrameLayout'", FrameLayout.class);
    target.galleryFooterDividerView = Utils.findRequiredView(source, R.id.v_gallery_footer_divider, "field 'galleryFooterDividerView'");
    target.galleryFooterLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_gallery_footer, "field 'galleryFooterLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_add_photo_video_button, "field 'addPhotoVideoLinearLayout' and method 'addPhotoVideoButtonClicked'");
    target.addPhotoVideoLinearLayout = Utils.castView(view, R.id.ll_add_photo_video_button, "field 'addPhotoVideoLinearLayout'", LinearLayout.class);
    addPhotoVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addPhotoVideoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_see_all_photos_videos_button, "field 'seeAllPhotosVideosLinearLayout' and method 'seeAllPhotosVideosClicked'");
    target.seeAllPhotosVideosLinearLayout = Utils.castView(view, R.id.ll_see_all_photos_videos_button, "field 'seeAllPhotosVideosLinearLayout'", LinearLayout.class);
    seeAllPhotosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.seeAllPhotosVideosClicked();
      }
    });
  }

  @Override public void unbind() {
    ClubHomeFragment target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsContainerLinearLayout = null;
    target.newsContainerFrameLayout = null;
    target.seeAllNewsLinearLayout = null;
    target.createNewsButtonContainerLinearLayout = null;
    target.newsFooterLinearLayout = null;
    target.newsFooterDividerView = null;
    target.galleryContainerLinearLayout = null;
    target.galleryContainerFrameLayout = null;
    target.galleryFooterDividerView = null;
    target.galleryFooterLinearLayout = null;
    target.addPhotoVideoLinearLayout = null;
    target.seeAllPhotosVideosLinearLayout = null;

    // Listeners are removed through the saved references; this lets the views drop their
    // references back to the fragment.
    seeAllNewsView.setOnClickListener(null);
    seeAllNewsView = null;
    createNewsView.setOnClickListener(null);
    createNewsView = null;
    addPhotoVideoView.setOnClickListener(null);
    addPhotoVideoView = null;
    seeAllPhotosView.setOnClickListener(null);
    seeAllPhotosView = null;

    // The base binding is unbound last, after this class has cleared its own fields.
    super.unbind();
  }
}
