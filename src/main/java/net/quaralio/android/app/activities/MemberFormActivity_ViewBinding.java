/*
 * Binds the member form's views to fields of a MemberFormActivity through ButterKnife's helpers,
 * and wires three of those views to click methods on the activity. The constructor first lets
 * BaseActivity_ViewBinding bind the base fields. It then looks up each view by id in source and
 * assigns it to the target; a missing or wrongly typed view makes the lookup throw with the field
 * named in the message. The three clickable views are also kept here, so unbind can null every
 * target field, detach their listeners, and then hand off to the base class unbind.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import net.quaralio.android.R;
import net.quaralio.android.app.views.EmailEditText;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;

/**
 * An instance is used once: target is set in the constructor and cleared by the first unbind,
 * which is the state unbind checks.
 */
public class MemberFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MemberFormActivity target;

  /**
   * Held only so unbind can remove the click listener set on this view; the two fields below serve
   * the same purpose for their views.
   */
  private View addEditPhotoContainerView;

  private View groupEditTextView;

  private View genderEditTextView;

  public MemberFormActivity_ViewBinding(final MemberFormActivity target, View source) {
    // Base bindings run first, so the base class fields are filled before any of this form's views
    // are looked up.
    super(target, source);

    this.target = target;

    target.profilePhotoImageView = Utils.findRequiredViewAsType(source, R.id.iv_profile_photo, "field 'profilePhotoImageView'", CircleImageView.class);
    View view;
    // The view is looked up as a plain View and cast separately because it is both stored in a
    // field and given a click listener. The description names both uses, for the error raised if
    // the id is absent.
    view = Utils.findRequiredView(source, R.id.ll_add_edit_photo_container, "field 'addEditPhotoContainerLinearLayout' and method 'addEditPhotoClicked'");
    target.addEditPhotoContainerLinearLayout = Utils.castView(view, R.id.ll_add_edit_photo_container, "field 'addEditPhotoContainerLinearLayout'", LinearLayout.class);
    addEditPhotoContainerView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending, so
    // a double tap calls addEditPhotoClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addEditPhotoClicked();
      }
    });
    target.addEditPhotoIconImageView = Utils.findRequiredViewAsType(source, R.id.iv_add_edit_photo_icon, "field 'addEditPhotoIconImageView'", ImageView.class);
    target.addEditPhotoTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_edit_photo, "field 'addEditPhotoTextView'", TextView.class);
    target.parentPhoneEmailContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_parent_phone_and_mail_container, "field 'parentPhoneEmailContainerLinearLayout'", LinearLayout.class);
    target.memberPhoneContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_phone_container, "field 'memberPhoneContainerRelativeLayout'", RelativeLayout.class);
    target.isParentMainContactCheckboxContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_is_parent_main_contact_check_box_container, "field 'isParentMainContactCheckboxContainerRelativeLayout'", RelativeLayout.class);
    target.isParentMainContactSwitch = Utils.findRequiredViewAsType(source, R.id.s_is_parent_main_contact, "field 'isParentMainContactSwitch'", SwitchCompat.class);
    target.parentInfoContainer = Utils.findRequiredViewAsType(source, R.id.ll_parent_container, "field 'parentInfoContainer'", LinearLayout.class);
    target.parentFirstNameField = Utils.findRequiredViewAsType(source, R.id.et_parent_first_name, "field 'parentFirstNameField'", ValidationEditText.class);
    target.parentLastNameField = Utils.findRequiredViewAsType(source, R.id.et_parent_last_name, "field 'parentLastNameField'", ValidationEditText.class);
    target.parentEmailEditText = Utils.findRequiredViewAsType(source, R.id.et_email_parent, "field 'parentEmailEditText'", EmailEditText.class);
    target.parentPhoneEditText = Utils.findRequiredViewAsType(source, R.id.et_parent_phone, "field 'parentPhoneEditText'", PhoneEditText.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'firstNameEditText'", ValidationEditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'lastNameEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailEditText'", EmailEditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEditText'", PhoneEditText.class);
    // Clicks on the group field go to groupClicked, debounced the same way as the photo container.
    view = Utils.findRequiredView(source, R.id.et_group, "field 'groupEditText' and method 'groupClicked'");
    target.groupEditText = Utils.castView(view, R.id.et_group, "field 'groupEditText'", ValidationEditText.class);
    groupEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.groupClicked();
      }
    });
    // Clicks on the gender field go to genderClicked, with the same debounced listener pattern.
    view = Utils.findRequiredView(source, R.id.et_gender, "field 'genderEditText' and method 'genderClicked'");
    target.genderEditText = Utils.castView(view, R.id.et_gender, "field 'genderEditText'", EditText.class);
    genderEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.genderClicked();
      }
    });
    // Unlike its neighbours, this view is fetched without a type check, so the field receives
    // whatever View carries that id.
    target.additionalContactsTextView = Utils.findRequiredView(source, R.id.tv_additional_contact_label, "field 'additionalContactsTextView'");
    target.addAnotherContactTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_another_contact, "field 'addAnotherContactTextView'", TextView.class);
    target.additionalContactsLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_additional_contacts, "field 'additionalContactsLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MemberFormActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilePhotoImageView = null;
    target.addEditPhotoContainerLinearLayout = null;
    target.addEditPhotoIconImageView = null;
    target.addEditPhotoTextView = null;
    target.parentPhoneEmailContainerLinearLayout = null;
    target.memberPhoneContainerRelativeLayout = null;
    target.isParentMainContactCheckboxContainerRelativeLayout = null;
    target.isParentMainContactSwitch = null;
    target.parentInfoContainer = null;
    target.parentFirstNameField = null;
    target.parentLastNameField = null;
    target.parentEmailEditText = null;
    target.parentPhoneEditText = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.emailEditText = null;
    target.phoneEditText = null;
    target.groupEditText = null;
    target.genderEditText = null;
    target.additionalContactsTextView = null;
    target.addAnotherContactTextView = null;
    target.additionalContactsLinearLayout = null;

    // The anonymous listeners capture target, so removing them stops these views from referencing
    // the activity after unbind.
    addEditPhotoContainerView.setOnClickListener(null);
    addEditPhotoContainerView = null;
    groupEditTextView.setOnClickListener(null);
    groupEditTextView = null;
    genderEditTextView.setOnClickListener(null);
    genderEditTextView = null;

    // Base fields are released last, the reverse of the constructor, which bound them first.
    super.unbind();
  }
}
