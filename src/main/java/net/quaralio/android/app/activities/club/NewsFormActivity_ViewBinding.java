/*
 * Binds the news form layout to NewsFormActivity: the constructor looks up each view in source by
 * id, stores it in the activity's fields and routes clicks and check changes to the activity's
 * handler methods, and unbind() undoes this. The six private View fields are shared by the two
 * methods, since unbind() needs them to reach the views whose listeners it must remove. The
 * constructor must run before unbind(), and unbind() may run only once.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;
import net.quaralio.android.app.views.ValidationEditText;

/**
 * Binds NewsFormActivity's views and handlers. Each view that gets a listener is also kept in its
 * own field, so unbind() can detach the listener after the target's fields are nulled.
 */
public class NewsFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared first thing in unbind(). A null value means unbinding has
   * already happened.
   */
  private NewsFormActivity target;

  /**
   * Each of the six View fields below is written once in the constructor, next to the listener it
   * carries, and nulled in unbind() right after that listener is removed.
   */
  private View uploadPhotoContainerView;

  private View publishLaterView;

  private View publishTimeView;

  private View publishDateView;

  private View editPhotoView;

  private View selectCategoryView;

  public NewsFormActivity_ViewBinding(NewsFormActivity target, View source) {
    // The base binding runs before any lookup here. In unbind() its teardown runs last, so the two
    // steps mirror each other.
    super(target, source);

    this.target = target;

    View view;
    // Butterknife's findRequiredViewAsType looks up the id and casts the view. If the view is
    // missing or has the wrong type it throws, and the quoted text names the field in the message.
    target.mainContainerScrollView = Utils.findRequiredViewAsType(source, R.id.sv_main_container, "field 'mainContainerScrollView'", ScrollView.class);
    target.articleHeadlineValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_article_headline, "field 'articleHeadlineValidationEditText'", ValidationEditText.class);
    target.articleSubheadlineValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_article_subheadline, "field 'articleSubheadlineValidationEditText'", ValidationEditText.class);
    target.articleContentValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_article_content, "field 'articleContentValidationEditText'", ValidationEditText.class);
    // The lookup and the cast are split because the uncast View is still needed to store in
    // uploadPhotoContainerView and to attach the click listener.
    view = Utils.findRequiredView(source, R.id.rl_upload_photo_container, "field 'uploadPhotoContainerRelativeLayout' and method 'uploadPhotoClicked'");
    target.uploadPhotoContainerRelativeLayout = Utils.castView(view, R.id.rl_upload_photo_container, "field 'uploadPhotoContainerRelativeLayout'", RelativeLayout.class);
    uploadPhotoContainerView = view;
    // Butterknife's debouncing listener drops repeat clicks that arrive before it re-enables
    // itself on the main thread. A quick double tap therefore calls uploadPhotoClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadPhotoClicked();
      }
    });
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.rl_image_container, "field 'imageContainer'", RelativeLayout.class);
    target.imageImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageImageView'", ImageView.class);
    target.selectedCategoryTextView = Utils.findRequiredViewAsType(source, R.id.tv_news_category_selected, "field 'selectedCategoryTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_publish_later, "field 'publishLaterCheckBox' and method 'publishLaterClicked'");
    target.publishLaterCheckBox = Utils.castView(view, R.id.cb_publish_later, "field 'publishLaterCheckBox'", CheckBox.class);
    publishLaterView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam casts the callback's first argument to CheckBox for publishLaterClicked's
        // first parameter, and the two zeros are used only in its error message. The new checked
        // state is passed through unchanged.
        target.publishLaterClicked(Utils.castParam(p0, "onCheckedChanged", 0, "publishLaterClicked", 0, CheckBox.class), p1);
      }
    });
    target.publishLaterContainerTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_publish_later_container, "field 'publishLaterContainerTextInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_publish_time, "field 'publishTimeTextView' and method 'publishTimeClicked'");
    target.publishTimeTextView = Utils.castView(view, R.id.tv_publish_time, "field 'publishTimeTextView'", TextView.class);
    publishTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publishTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_publish_date, "field 'publishDateTextView' and method 'publishDateClicked'");
    target.publishDateTextView = Utils.castView(view, R.id.tv_publish_date, "field 'publishDateTextView'", TextView.class);
    publishDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publishDateClicked();
      }
    });
    // overlayView is declared as a plain View, so no cast step is needed.
    target.overlayView = Utils.findRequiredView(source, R.id.v_overlay, "field 'overlayView'");
    // tv_edit_photo and ll_select_category_container have no field on the target. editPhotoView
    // and selectCategoryView are the only references that let unbind() detach their listeners.
    view = Utils.findRequiredView(source, R.id.tv_edit_photo, "method 'editPhotoClicked'");
    editPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editPhotoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_category_container, "method 'selectCategoryClicked'");
    selectCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCategoryClicked();
      }
    });
  }

  /**
   * Teardown runs once. target is read and set to null first, so a second call throws
   * IllegalStateException. Target fields are nulled, then every listener set above is detached,
   * then super.unbind() runs last.
   */
  @Override
  public void unbind() {
    NewsFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainerScrollView = null;
    target.articleHeadlineValidationEditText = null;
    target.articleSubheadlineValidationEditText = null;
    target.articleContentValidationEditText = null;
    target.uploadPhotoContainerRelativeLayout = null;
    target.imageContainer = null;
    target.imageImageView = null;
    target.selectedCategoryTextView = null;
    target.publishLaterCheckBox = null;
    target.publishLaterContainerTextInputLayout = null;
    target.publishTimeTextView = null;
    target.publishDateTextView = null;
    target.overlayView = null;

    // Each anonymous listener holds the target reference captured by the constructor. Removing
    // them keeps the views from keeping the activity reachable after the fields above are nulled.
    uploadPhotoContainerView.setOnClickListener(null);
    uploadPhotoContainerView = null;
    ((CompoundButton) publishLaterView).setOnCheckedChangeListener(null);
    publishLaterView = null;
    publishTimeView.setOnClickListener(null);
    publishTimeView = null;
    publishDateView.setOnClickListener(null);
    publishDateView = null;
    editPhotoView.setOnClickListener(null);
    editPhotoView = null;
    selectCategoryView.setOnClickListener(null);
    selectCategoryView = null;

    // Base teardown runs last, after this subclass has released everything it bound.
    super.unbind();
  }
}
