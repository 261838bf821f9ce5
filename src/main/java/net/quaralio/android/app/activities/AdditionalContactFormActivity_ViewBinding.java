/*
 * Binds the activity's four form fields to views found by id in the source view, after the base
 * binding has done its own work. The constructor assigns the fields. unbind clears them, then
 * calls the base unbind. Because target is set to null on the first call, a second unbind throws
 * IllegalStateException.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;

import net.quaralio.android.R;
import net.quaralio.android.app.views.EmailEditText;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;

public class AdditionalContactFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AdditionalContactFormActivity target;

  public AdditionalContactFormActivity_ViewBinding(AdditionalContactFormActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup requires a view with this id and type. The quoted text names the field in the
    // error raised when it is missing.
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'firstNameEditText'", ValidationEditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'lastNameEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailEditText'", EmailEditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEditText'", PhoneEditText.class);
  }

  @Override
  public void unbind() {
    AdditionalContactFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.emailEditText = null;
    target.phoneEditText = null;

    super.unbind();
  }
}
