/*
 * Wires UserFormActivity's view fields to layout views by id and routes taps on six of those views
 * to the activity's handler methods. The constructor calls super first, so base-class bindings
 * exist before these are made. unbind undoes everything in reverse: it nulls the activity's
 * fields, detaches the six listeners, then lets the base class clear its own bindings. The target
 * reference doubles as the "still bound" flag, so a second unbind throws.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import net.quaralio.android.R;
import net.quaralio.android.app.views.EmailEditText;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;

/**
 * Binds the user form's views and routes taps on the login link, the delete button and the
 * country, gender, state and year-of-birth fields to their handlers.
 */
public class UserFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a repeated call.
   */
  private UserFormActivity target;
  /**
   * The six clickable views are kept here so unbind can detach their listeners after the
   * activity's fields have already been nulled.
   */
  private View viewLlLoginContainer;
  private View viewBtnUserDelete;
  private View viewEtCountry;
  private View viewEtGender;
  private View viewEtStateProvince;
  private View viewEtYearOfBirth;

  /**
   * Each ButterKnife lookup throws if the id is absent from the layout, and castView throws if the
   * view has a different type, so a layout change fails here at bind time.
   */
  public UserFormActivity_ViewBinding(final UserFormActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.agreeToReceiveEmailCheckbox = Utils.findRequiredViewAsType(source, R.id.cb_agree_to_receive_email, "field 'agreeToReceiveEmailCheckbox'", CheckBox.class);
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'cityEditText'", ValidationEditText.class);
    target.confirmPasswordEditText = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'confirmPasswordEditText'", ValidationEditText.class);
    // For clickable views a single findRequiredView result is both cast into the field and given
    // the listener, avoiding a second lookup.
    view = Utils.findRequiredView(source, R.id.et_country, "field 'countryEditText' and method 'selectCountry'");
    target.countryEditText = Utils.castView(view, R.id.et_country, "field 'countryEditText'", ValidationEditText.class);
    viewEtCountry = view;
    // ButterKnife's debouncing listener drops further clicks on any debounced view until the main
    // thread re-enables it, so a quick double tap calls selectCountry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCountry();
      }
    });
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailEditText'", EmailEditText.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'firstNameEditText'", ValidationEditText.class);
    target.genderRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_gender, "field 'genderRelativeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.et_gender, "field 'genderValidationEditText' and method 'selectGender'");
    target.genderValidationEditText = Utils.castView(view, R.id.et_gender, "field 'genderValidationEditText'", ValidationEditText.class);
    viewEtGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectGender();
      }
    });
    target.hideInfosCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_hide_infos, "field 'hideInfosCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ll_login_container, "field 'loginContainer' and method 'navigateLogin'");
    target.loginContainer = Utils.castView(view, R.id.ll_login_container, "field 'loginContainer'", LinearLayout.class);
    viewLlLoginContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigateLogin();
      }
    });
    target.mainContainerScrollView = Utils.findRequiredViewAsType(source, R.id.sv_main_container, "field 'mainContainerScrollView'", ScrollView.class);
    // Cast to plain EditText, unlike the neighbouring ValidationEditText fields, so the activity
    // field must be declared with a type that accepts an EditText.
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'lastNameEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEditText'", ValidationEditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEditText'", PhoneEditText.class);
    view = Utils.findRequiredView(source, R.id.et_state_province, "field 'stateProvinceEditText' and method 'selectStateProvince'");
    // Also a plain EditText, although it carries a click handler like the other picker fields.
    target.stateProvinceEditText = Utils.castView(view, R.id.et_state_province, "field 'stateProvinceEditText'", EditText.class);
    viewEtStateProvince = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectStateProvince();
      }
    });
    target.stateProvinceRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_state_province, "field 'stateProvinceRelativeLayout'", RelativeLayout.class);
    target.termsAndConditionsContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_terms_and_conditions_container, "field 'termsAndConditionsContainerRelativeLayout'", RelativeLayout.class);
    target.termsAndConditionsSwitch = Utils.findRequiredViewAsType(source, R.id.sw_terms_and_conditions, "field 'termsAndConditionsSwitch'", SwitchCompat.class);
    target.termsAndConditionsTextView = Utils.findRequiredViewAsType(source, R.id.tv_terms_and_conditions, "field 'termsAndConditionsTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
    // The delete button follows the same pattern as the pickers: one lookup, then a debounced
    // listener calling onClickDeleteUser.
    view = Utils.findRequiredView(source, R.id.btn_user_delete, "field 'userDeleteButton' and method 'onClickDeleteUser'");
    target.userDeleteButton = Utils.castView(view, R.id.btn_user_delete, "field 'userDeleteButton'", Button.class);
    viewBtnUserDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteUser();
      }
    });
    // The year-of-birth field opens its picker through yearOfBirthClicked rather than by direct
    // typing being the only input path.
    view = Utils.findRequiredView(source, R.id.et_year_of_birth, "field 'yearOfBirthValidationEditText' and method 'yearOfBirthClicked'");
    target.yearOfBirthValidationEditText = Utils.castView(view, R.id.et_year_of_birth, "field 'yearOfBirthValidationEditText'", ValidationEditText.class);
    viewEtYearOfBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.yearOfBirthClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied and the field cleared first, so a second call hits the null check and
    // throws instead of touching views twice.
    UserFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases its references to the views once the binding is torn
    // down.
    target.agreeToReceiveEmailCheckbox = null;
    target.cityEditText = null;
    target.confirmPasswordEditText = null;
    target.countryEditText = null;
    target.emailEditText = null;
    target.firstNameEditText = null;
    target.genderRelativeLayout = null;
    target.genderValidationEditText = null;
    target.hideInfosCheckBox = null;
    target.loginContainer = null;
    target.mainContainerScrollView = null;
    target.lastNameEditText = null;
    target.passwordEditText = null;
    target.phoneEditText = null;
    target.stateProvinceEditText = null;
    target.stateProvinceRelativeLayout = null;
    target.termsAndConditionsContainerRelativeLayout = null;
    target.termsAndConditionsSwitch = null;
    target.termsAndConditionsTextView = null;
    target.titleTextView = null;
    target.userDeleteButton = null;
    target.yearOfBirthValidationEditText = null;

    // The anonymous listeners capture target, so they are removed from the views; otherwise the
    // views would keep the activity reachable.
    viewLlLoginContainer.setOnClickListener(null);
    viewLlLoginContainer = null;
    viewBtnUserDelete.setOnClickListener(null);
    viewBtnUserDelete = null;
    viewEtCountry.setOnClickListener(null);
    viewEtCountry = null;
    viewEtGender.setOnClickListener(null);
    viewEtGender = null;
    viewEtStateProvince.setOnClickListener(null);
    viewEtStateProvince = null;
    viewEtYearOfBirth.setOnClickListener(null);
    viewEtYearOfBirth = null;

    // super.unbind runs last so the base class clears its own bindings after this level's.
    super.unbind();
  }
}
