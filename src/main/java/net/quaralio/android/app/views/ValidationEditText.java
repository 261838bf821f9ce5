package net.quaralio.android.app.views;

import android.content.Context;
import android.util.AttributeSet;

import app.util.PhoneNumberRules;

import net.quaralio.android.R;

/**
 * Form field that can check its own value. A field is valid when it is not blank; in phone mode
 * a phone may be left out, and one that is given must match the phone pattern of countryCode.
 */
public class ValidationEditText extends BaseEditText {

  protected boolean phoneMode = false;
  protected String countryCode = "";

  public ValidationEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ValidationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public boolean validate() {
    String text = getText() == null ? "" : getText().toString();
    if (text.trim().length() == 0) {
      return phoneMode;
    }
    return !phoneMode || text.matches(PhoneNumberRules.getPhonePattern(countryCode));
  }

  public void showError() {
    setError(getContext().getString(phoneMode ? R.string.phone_is_not_in_valid_format : R.string.field_cant_be_blank).trim());
  }

  /**
   * Fills in a value the user did not type, such as a stored one. With clearError, an error left
   * from earlier input is removed.
   */
  public void setInitialText(String text, boolean clearError) {
    applyText(text, clearError);
  }

  /**
   * A valid value clears any shown error. With showError, an invalid value shows its error at once.
   */
  public void setTextAndValidate(String text, boolean showError) {
    applyText(text, false);
    if (validate()) {
      clearError();
    } else if (showError) {
      showError();
    }
  }

  protected void applyText(String text, boolean clearError) {
    setText(text);
    if (clearError) {
      clearError();
    }
  }
}
