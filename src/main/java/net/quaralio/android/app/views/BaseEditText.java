/*
 * Adds support for an enclosing TextInputLayout. After construction a posted runnable looks for
 * that layout among the view's ancestors, caps input at its counter maximum, and marks the view
 * initialized; setError and clearError then use the layout when found and the field otherwise.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import app.util.ViewUtils;

public class BaseEditText extends TypefaceEditText {

  protected TextInputLayout inputLayout;
  protected boolean initialized = false;

  public BaseEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupInputLayout();
  }

  public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupInputLayout();
  }

  private void setupInputLayout() {
    post(new Runnable() {
      @Override public void run() {
        inputLayout = ViewUtils.findAncestorOfType(BaseEditText.this, TextInputLayout.class);
        if (inputLayout != null) {
          int maxLength = inputLayout.getCounterMaxLength();
          if (maxLength > 0) {
            // The new array replaces any earlier filters: a counter maximum of 50 limits input to
            // 50 characters, while 0 or less leaves the filters alone.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxLength);
            setFilters(filterArray);
          }
        }
        // Set even without an ancestor layout, so later errors go to the field itself.
        initialized = true;
      }
    });
  }

  public void clearError() {
    if (inputLayout != null) {
      inputLayout.setErrorEnabled(false);
    } else {
      super.setError(null);
    }
  }

  @Override public void setError(final CharSequence error) {
    if (initialized) {
      if (inputLayout != null) {
        if (error == null) {
          inputLayout.setErrorEnabled(false);
        } else {
          inputLayout.setError(error);
        }
      } else {
        super.setError(error);
      }
    } else {
      // Runnables posted to the view run in order, so this one runs after the lookup the
      // constructor queued and then sees initialized as true.
      post(new Runnable() {
        @Override public void run() {
          setError(error);
        }
      });
    }
  }
}
