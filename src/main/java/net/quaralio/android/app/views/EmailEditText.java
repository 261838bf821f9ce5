/*
 * Email field that validates itself when it loses focus and, from then on, after every edit while
 * textChangeListenerEnabled is true; validate reports blank or malformed text through setError and
 * returns whether the text passed.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import app.util.StringUtils;

import net.quaralio.android.R;

public class EmailEditText extends ValidationEditText {

  private boolean textChangeListenerEnabled = true;

  public EmailEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnFocusChangeListener(new FocusChangeListener());
  }

  public EmailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOnFocusChangeListener(new FocusChangeListener());
  }

  @Override public boolean validate() {
    // Blank is tested first, so an empty field shows the blank message rather than the invalid
    // one.
    if (TextUtils.isEmpty(getText())) {
      setError(getContext().getString(R.string.email_field_cant_be_blank));
      return false;
    } else if (!StringUtils.isValidEmail(getText())) {
      setError(getContext().getString(R.string.email_not_valid));
      return false;
    } else {
      setError(null);
      return true;
    }
  }

  /**
   * Lets a caller change the text without validating: disable, call setText, then enable again.
   */
  public void setTextChangeListenerEnabled(boolean enabled) {
    this.textChangeListenerEnabled = enabled;
  }

  private class EmailTextWatcher implements TextWatcher {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable s) {
      if (EmailEditText.this.textChangeListenerEnabled) {
        EmailEditText.this.validate();
      }
    }
  }

  private class FocusChangeListener implements OnFocusChangeListener {
    @Override public void onFocusChange(View v, boolean hasFocus) {
      if (!hasFocus) {
        validate();
        // The watcher is attached only after a focus loss, so typing before leaving the field
        // shows no errors.
        addTextChangedListener(new EmailTextWatcher());
      }
    }
  }
}
