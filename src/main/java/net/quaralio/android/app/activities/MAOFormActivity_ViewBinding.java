/*
 * Connects MAOFormActivity's annotated fields to views in the inflated layout and routes taps on
 * the county, timezone and date-of-birth views to the activity's handlers. The constructor looks
 * each view up by id and casts it, with a descriptive name for the error raised when a view is
 * missing or has the wrong type. unbind reverses this once, nulling the fields, detaching the
 * click listeners and then delegating to the base binding.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.views.ValidationEditText;

public class MAOFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private MAOFormActivity activity;

  /**
   * The clickable views are kept so unbind can remove their listeners after the activity fields
   * are nulled.
   */
  private View countyView;

  private View timezoneView;

  private View dateOfBirthView;

  public MAOFormActivity_ViewBinding(MAOFormActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.paymentIndicatorIconTextView = Utils.findRequiredViewAsType(source, R.id.tv_payment_indicator, "field 'paymentIndicatorIconTextView'", TextView.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'firstNameEditText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'lastNameEditText'", EditText.class);
    target.groupNameEditText = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'groupNameEditText'", EditText.class);
    target.groupWebsiteEditText = Utils.findRequiredViewAsType(source, R.id.et_group_website, "field 'groupWebsiteEditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEditText'", EditText.class);
    target.zipEditText = Utils.findRequiredViewAsType(source, R.id.et_zip, "field 'zipEditText'", EditText.class);
    target.countyContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_county_container, "field 'countyContainerRelativeLayout'", RelativeLayout.class);
    // One lookup serves both the field and the click handler, so the error text names both when
    // the view is absent.
    View view = Utils.findRequiredView(source, R.id.et_county, "field 'countyEditText' and method 'countyClicked'");
    target.countyEditText = Utils.castView(view, R.id.et_county, "field 'countyEditText'", EditText.class);
    countyView = view;
    // Butter Knife's debouncing listener drops extra clicks that arrive before the first has been
    // handled, so a double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countyClicked();
      }
    });
    target.countryTextView = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'countryTextView'", TextView.class);
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'cityEditText'", EditText.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.tv_mao_email, "field 'emailTextView'", TextView.class);
    target.streetNameEditText = Utils.findRequiredViewAsType(source, R.id.et_street_name, "field 'streetNameEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_time_zone, "field 'timezoneEditText' and method 'timezoneClicked'");
    target.timezoneEditText = Utils.castView(view, R.id.et_time_zone, "field 'timezoneEditText'", ValidationEditText.class);
    timezoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timezoneClicked();
      }
    });
    target.countyTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_county, "field 'countyTextInputLayout'", TextInputLayout.class);
    // The date-of-birth view has no activity field, only a click handler, so it is kept solely for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.et_date_of_birth, "method 'dateOfBirthClicked'");
    dateOfBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateOfBirthClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MAOFormActivity target = this.activity;
    // Unbinding twice throws, because the first call has already nulled the target reference.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    target.paymentIndicatorIconTextView = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.groupNameEditText = null;
    target.groupWebsiteEditText = null;
    target.phoneEditText = null;
    target.zipEditText = null;
    target.countyContainerRelativeLayout = null;
    target.countyEditText = null;
    target.countryTextView = null;
    target.cityEditText = null;
    target.emailTextView = null;
    target.streetNameEditText = null;
    target.timezoneEditText = null;
    target.countyTextInputLayout = null;

    // Removing the listeners drops the anonymous classes' hold on the activity after unbinding.
    countyView.setOnClickListener(null);
    countyView = null;
    timezoneView.setOnClickListener(null);
    timezoneView = null;
    dateOfBirthView.setOnClickListener(null);
    dateOfBirthView = null;

    super.unbind();
  }
}
