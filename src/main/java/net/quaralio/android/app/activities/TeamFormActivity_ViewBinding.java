/*
 * Binds the team form's views into TeamFormActivity fields and routes their events to the
 * activity's handler methods. Six fields (team admin, country, county, gender, age group and time
 * zone) pass clicks on through debouncing listeners. The sport auto-complete field passes on focus
 * changes and text edits. Each view that gets a listener is kept in a field of this binding,
 * together with the sport text watcher, so unbind can detach exactly those listeners after
 * clearing the activity's fields.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.views.EmailEditText;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;

public class TeamFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled first in unbind; a null value marks the bindings as already
   * released.
   */
  private TeamFormActivity activity;

  /**
   * These views are kept only so that unbind can remove the listeners set on them.
   */
  private View teamAdminView;
  private View sportView;
  /**
   * Kept because removeTextChangedListener needs the very instance that was added.
   */
  private TextWatcher sportTextWatcher;
  private View countryView;
  private View countyView;
  private View genderView;
  private View ageGroupView;
  private View timezoneView;

  /**
   * activity is final because the anonymous listeners below capture it and call its handlers.
   */
  public TeamFormActivity_ViewBinding(final TeamFormActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    // Reused for each view that needs both a field and a listener: the view is found once, cast
    // into the activity field, stored here, and then given its listener.
    View view;
    activity.teamEditIndicatorTextView = Utils.findRequiredViewAsType(source, R.id.tv_team_indicator, "field 'teamEditIndicatorTextView'", TextView.class);
    activity.mainContainerScrollView = Utils.findRequiredViewAsType(source, R.id.sv_main_container, "field 'mainContainerScrollView'", ScrollView.class);
    activity.teamAdminTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_team_admin, "field 'teamAdminTextInputLayout'", TextInputLayout.class);
    // The description string names the field and the method, and it appears in the exception
    // thrown when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.et_team_admin, "field 'teamAdminEditText' and method 'teamAdminClicked'");
    activity.teamAdminEditText = Utils.castView(view, R.id.et_team_admin, "field 'teamAdminEditText'", EditText.class);
    teamAdminView = view;
    // DebouncingOnClickListener ignores further clicks on all such listeners until the main thread
    // runs the re-enable it posts after a click, so a quick double tap calls teamAdminClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.teamAdminClicked();
      }
    });
    activity.teamAdminFirstNameEditText = Utils.findRequiredViewAsType(source, R.id.et_team_admin_first_name, "field 'teamAdminFirstNameEditText'", ValidationEditText.class);
    activity.teamAdminLastNameEditText = Utils.findRequiredViewAsType(source, R.id.et_team_admin_last_name, "field 'teamAdminLastNameEditText'", EditText.class);
    activity.teamAdminEmailEditText = Utils.findRequiredViewAsType(source, R.id.et_team_admin_email, "field 'teamAdminEmailEditText'", EmailEditText.class);
    activity.teamAdminPhoneEditText = Utils.findRequiredViewAsType(source, R.id.et_team_admin_phone, "field 'teamAdminPhoneEditText'", PhoneEditText.class);
    activity.sportTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_sport, "field 'sportTextInputLayout'", TextInputLayout.class);
    activity.countyTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_county, "field 'countyTextInputLayout'", TextInputLayout.class);
    activity.teamNameValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_team_name, "field 'teamNameValidationEditText'", ValidationEditText.class);
    // This one view takes three roles: a field, a focus listener and a text watcher.
    view = Utils.findRequiredView(source, R.id.actv_sport, "field 'sportAutoCompleteTextView', method 'sportTextFocusChanges', and method 'sportTextChanged'");
    activity.sportAutoCompleteTextView = Utils.castView(view, R.id.actv_sport, "field 'sportAutoCompleteTextView'", AutoCompleteTextView.class);
    sportView = view;
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        activity.sportTextFocusChanges(v, hasFocus);
      }
    });
    sportTextWatcher = new android.text.TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        // castParam casts the CharSequence to Editable for sportTextChanged, and throws naming the
        // method and parameter if the value is not an Editable.
        activity.sportTextChanged(Utils.castParam(text, "onTextChanged", 0, "sportTextChanged", 0, Editable.class));
      }

      // Only onTextChanged is passed on; the other two callbacks do nothing.
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(sportTextWatcher);
    activity.cityValidationEditText = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'cityValidationEditText'", ValidationEditText.class);
    view = Utils.findRequiredView(source, R.id.et_country, "field 'countryValidationEditText' and method 'countryClicked'");
    activity.countryValidationEditText = Utils.castView(view, R.id.et_country, "field 'countryValidationEditText'", ValidationEditText.class);
    countryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.countryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_county, "field 'countyValidationEditText' and method 'countyClicked'");
    activity.countyValidationEditText = Utils.castView(view, R.id.et_county, "field 'countyValidationEditText'", ValidationEditText.class);
    countyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.countyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_gender, "field 'genderValidationEditText' and method 'genderClicked'");
    activity.genderValidationEditText = Utils.castView(view, R.id.et_gender, "field 'genderValidationEditText'", ValidationEditText.class);
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.genderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_age_group, "field 'ageGroupValidationEditText' and method 'ageGroupClicked'");
    activity.ageGroupValidationEditText = Utils.castView(view, R.id.et_age_group, "field 'ageGroupValidationEditText'", ValidationEditText.class);
    ageGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.ageGroupClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_time_zone, "field 'timezoneValidationEditText' and method 'timezoneClicked'");
    activity.timezoneValidationEditText = Utils.castView(view, R.id.et_time_zone, "field 'timezoneValidationEditText'", ValidationEditText.class);
    timezoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.timezoneClicked();
      }
    });
    // The check boxes and spacers get no listeners, so they are bound as fields only; the spacers
    // use findRequiredView and stay plain Views.
    activity.displayContactInfoCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_display_contact_info, "field 'displayContactInfoCheckBox'", CheckBox.class);
    activity.allMembersCanUploadPhotoCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_all_members_can_upload_photo, "field 'allMembersCanUploadPhotoCheckBox'", CheckBox.class);
    activity.teamtalkPostOnlyAvailableToOrganiserCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_teamtalk_post_only_available_to_organisers, "field 'teamtalkPostOnlyAvailableToOrganiserCheckBox'", CheckBox.class);
    activity.teamAdminTopSpacer = Utils.findRequiredView(source, R.id.v_team_admin_top_spacer, "field 'teamAdminTopSpacer'");
    activity.teamAdminBottomSpacer = Utils.findRequiredView(source, R.id.v_team_admin_bottom_spacer, "field 'teamAdminBottomSpacer'");
  }

  @Override
  public void unbind() {
    // Clears the activity's fields first, then detaches each listener, so the views no longer
    // reference the activity captured by the listener classes.
    TeamFormActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.teamEditIndicatorTextView = null;
    target.mainContainerScrollView = null;
    target.teamAdminTextInputLayout = null;
    target.teamAdminEditText = null;
    target.teamAdminFirstNameEditText = null;
    target.teamAdminLastNameEditText = null;
    target.teamAdminEmailEditText = null;
    target.teamAdminPhoneEditText = null;
    target.sportTextInputLayout = null;
    target.countyTextInputLayout = null;
    target.teamNameValidationEditText = null;
    target.sportAutoCompleteTextView = null;
    target.cityValidationEditText = null;
    target.countryValidationEditText = null;
    target.countyValidationEditText = null;
    target.genderValidationEditText = null;
    target.ageGroupValidationEditText = null;
    target.timezoneValidationEditText = null;
    target.displayContactInfoCheckBox = null;
    target.allMembersCanUploadPhotoCheckBox = null;
    target.teamtalkPostOnlyAvailableToOrganiserCheckBox = null;
    target.teamAdminTopSpacer = null;
    target.teamAdminBottomSpacer = null;

    // Each listener is detached before its view reference is dropped. The text watcher is removed
    // before sportTextWatcher is nulled, since removal needs that instance.
    teamAdminView.setOnClickListener(null);
    teamAdminView = null;
    sportView.setOnFocusChangeListener(null);
    ((TextView) sportView).removeTextChangedListener(sportTextWatcher);
    sportTextWatcher = null;
    sportView = null;
    countryView.setOnClickListener(null);
    countryView = null;
    countyView.setOnClickListener(null);
    countyView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    ageGroupView.setOnClickListener(null);
    ageGroupView = null;
    timezoneView.setOnClickListener(null);
    timezoneView = null;

    // Hands on to the base binding once this class has released its own references.
    super.unbind();
  }
}
