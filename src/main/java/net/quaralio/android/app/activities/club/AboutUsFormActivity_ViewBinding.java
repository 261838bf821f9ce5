/*
 * Butter Knife binding for the about-us form. The constructor looks up each annotated view in the
 * source view, assigns it to the activity's field and wires the four click targets to their
 * handler methods through debouncing listeners. The click views are also kept in this object so
 * unbind can detach their listeners after nulling every activity field. unbind may run only once,
 * because the target reference acts as the flag that it has not run yet.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;
import net.quaralio.android.app.views.ValidationEditText;

public class AboutUsFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutUsFormActivity target;

  /**
   * Held only so unbind can remove the click listener from this view; the other three view fields
   * serve the same purpose.
   */
  private View uploadPhotoContainerView;

  private View primaryColorView;

  private View secondaryColorView;

  private View editPhotoView;

  public AboutUsFormActivity_ViewBinding(final AboutUsFormActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws an exception naming the field when the layout lacks the id, so a
    // missing view shows up at bind time rather than later.
    target.overlayView = Utils.findRequiredView(source, R.id.v_overlay, "field 'overlayView'");
    target.mainContainerScrollView = Utils.findRequiredViewAsType(source, R.id.sv_main_container, "field 'mainContainerScrollView'", ScrollView.class);
    target.clubNameValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_club_name, "field 'clubNameValidationEditText'", ValidationEditText.class);
    target.sportTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_sport, "field 'sportTextInputLayout'", TextInputLayout.class);
    target.sportAutoCompleteTextView = Utils.findRequiredViewAsType(source, R.id.actv_sport, "field 'sportAutoCompleteTextView'", AutoCompleteTextView.class);
    View view;
    // This view is both a bound field and a click target, so it is looked up once, cast for the
    // field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.rl_upload_photo_container, "field 'uploadPhotoContainerRelativeLayout' and method 'uploadPhotoClicked'");
    target.uploadPhotoContainerRelativeLayout = Utils.castView(view, R.id.rl_upload_photo_container, "field 'uploadPhotoContainerRelativeLayout'", RelativeLayout.class);
    uploadPhotoContainerView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap opens
    // the chooser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadPhotoClicked();
      }
    });
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.rl_image_container, "field 'imageContainer'", RelativeLayout.class);
    target.crestImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'crestImageView'", ImageView.class);
    target.descriptionEditText = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'descriptionEditText'", ValidationEditText.class);
    target.backgroundPrimaryColorValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_background_color_primary, "field 'backgroundPrimaryColorValidationEditText'", ValidationEditText.class);
    target.backgroundSecondaryColorValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_background_color_secondary, "field 'backgroundSecondaryColorValidationEditText'", ValidationEditText.class);
    // The field is a plain View, so no cast is needed before assigning it.
    view = Utils.findRequiredView(source, R.id.v_background_color_primary, "field 'backgroundColorPrimaryView' and method 'selectPrimaryColorClicked'");
    target.backgroundColorPrimaryView = view;
    primaryColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPrimaryColorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_background_color_secondary, "field 'backgroundColorSecondaryView' and method 'selectSecondaryColorClicked'");
    target.backgroundColorSecondaryView = view;
    secondaryColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectSecondaryColorClicked();
      }
    });
    // The edit-photo link has no field; it is looked up only to attach editPhotoClicked.
    view = Utils.findRequiredView(source, R.id.tv_edit_photo, "method 'editPhotoClicked'");
    editPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editPhotoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AboutUsFormActivity target = this.target;
    // A second unbind throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overlayView = null;
    target.mainContainerScrollView = null;
    target.clubNameValidationEditText = null;
    target.sportTextInputLayout = null;
    target.sportAutoCompleteTextView = null;
    target.uploadPhotoContainerRelativeLayout = null;
    target.imageContainer = null;
    target.crestImageView = null;
    target.descriptionEditText = null;
    target.backgroundPrimaryColorValidationEditText = null;
    target.backgroundSecondaryColorValidationEditText = null;
    target.backgroundColorPrimaryView = null;
    target.backgroundColorSecondaryView = null;

    // Listeners are detached so these views no longer hold references back to the activity through
    // the handlers.
    uploadPhotoContainerView.setOnClickListener(null);
    uploadPhotoContainerView = null;
    primaryColorView.setOnClickListener(null);
    primaryColorView = null;
    secondaryColorView.setOnClickListener(null);
    secondaryColorView = null;
    editPhotoView.setOnClickListener(null);
    editPhotoView = null;

    super.unbind();
  }
}
