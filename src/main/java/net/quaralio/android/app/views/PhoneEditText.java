/*
 * Phone number field that groups digits with spaces, brackets or a dash for a few countries while
 * the user types, and caps the input length per country. Formatting starts only after
 * setCountryCode runs. That call picks the length limit, attaches the watcher only for countries
 * that PhoneNumberRules supports, and reformats any digits already entered. Edits that delete
 * characters skip the grouping, so the user can remove separators.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import app.util.PhoneNumberRules;

public class PhoneEditText extends ValidationEditText {
  /**
   * When true, beforeTextChanged does not mark a shrinking change as a deletion; setCountryCode
   * sets it so that its digits-only rewrite still gets formatted.
   */
  private boolean suppressFormatting = false;
  private int maxLength;

  private TextWatcher textWatcher;

  public PhoneEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupFormatting();
  }

  public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupFormatting();
  }

  private void setupFormatting() {
    phoneMode = true;

    textWatcher = new TextWatcher() {
      private int cursorOffset;
      private boolean isDeleting = false;
      private boolean ignoreChange = false;

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Cursor position measured from the end, so it can be restored after the text length
        // changes.
        cursorOffset = s.length() - getSelectionStart();

        if((count > after) && (!suppressFormatting))
          isDeleting = true;
        else
          isDeleting = false;
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Digits only, e.g. "(555) 123" becomes "555123".
        String text = s.toString().replaceAll("[^\\d]", "");

        // A formatting call sets ignoreChange, and the next callback, such as one raised by
        // writing the formatted text, only clears it.
        if(ignoreChange)
          ignoreChange = false;
        else {
          ignoreChange = true;
          String insert = s.toString();
          if(!isDeleting) {
            suppressFormatting = false;

            if(countryCode.equals("us") || countryCode.equals("ca")) {
              // For example, "5551234567" becomes "(555) 123-4567", which is 14 characters and
              // matches the 14 limit set for us and ca.
              if(text.length() >= 6)
                insert = "(" + text.substring(0, 3) + ") " + text.substring(3, 6) + "-" + text.substring(6);
              else if(text.length() >= 3)
                insert = "(" + text.substring(0, 3) + ") " + text.substring(3);
            } else if(countryCode.equals("ie")) {
              if(text.length() >= 6) {
                insert = text.substring(0, 3) + " " + text.substring(3, 6) + " " + text.substring(6);
              } else if(text.length() >= 3) {
                insert = text.substring(0, 3) + " " + text.substring(3);
              }
            } else if(countryCode.equals("gb") || countryCode.equals("nx")) {
              if(text.length() >= 10) {
                // For example, the 11 digits "07123456789" become "07 12345 678 9".
                insert = text.substring(0, 2) + " " + text.substring(2, 7) + " " + text.substring(7, 10) + " " + text.substring(10);
              } else if(text.length() >= 7) {
                insert = text.substring(0, 2) + " " + text.substring(2, 7) + " " + text.substring(7);
              } else if(text.length() >= 2) {
                insert = text.substring(0, 2) + " " + text.substring(2);
              }
            } else if(countryCode.equals("au")) {
              if(text.length() >= 7) {
                // For example, "0412345678" becomes "0412 345 678", which is 12 characters.
                insert = text.substring(0, 4) + " " + text.substring(4, 7) + " " + text.substring(7);
              } else if(text.length() >= 4) {
                insert = text.substring(0, 4) + " " + text.substring(4);
              }
            } else if(countryCode.equals("nz")) {
              // no grouping for this country
            } else if(countryCode.equals("za")) {
              if(text.length() >= 6) {
                insert = text.substring(0, 3) + " " + text.substring(3, 6) + " " + text.substring(6);
              } else if(text.length() >= 3) {
                insert = text.substring(0, 3) + " " + text.substring(3);
              }
            } else if(countryCode.equals("in")) {
              if(text.length() >= 5) {
                // For example, the ten digits "9876543210" become "98765 43210", which is 11
                // characters.
                insert = text.substring(0, 5) + " " + text.substring(5);
              }
            }
          }

          applyText(insert, true);
          int len = getText().length();
          // Puts the cursor the same distance from the end as before the edit, and skips this when
          // the position would be at or before the start.
          if((len - cursorOffset) > 0)
            setSelection(getText().length() - cursorOffset);
        }
      }
    };
  }

  public void setCountryCode(String countryCode) {
    if(countryCode == null)
      countryCode = "";

    this.countryCode = countryCode;

    if(countryCode.equals("us") || countryCode.equals("ca")) {
      maxLength = 14;
    } else if(countryCode.equals("ie")) {
      maxLength = 12;
    } else if(countryCode.equals("gb") || countryCode.equals("nx")) {
      maxLength = 16;
    } else if(countryCode.equals("au")) {
      maxLength = 12;
    } else if(countryCode.equals("nz")) {
      maxLength = 10;
    } else if(countryCode.equals("za")) {
      maxLength = 12;
    } else if(countryCode.equals("in")) {
      maxLength = 11;
    } else {
      maxLength = 40;
    }

    // Removing the watcher first keeps it from being attached twice across repeated calls.
    removeTextChangedListener(textWatcher);
    if(PhoneNumberRules.isSupportedPhoneCountry(countryCode)) {
      addTextChangedListener(textWatcher);
    }

    // Replaces any existing input filters with this single length limit.
    setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

    String s = getText().toString().replaceAll("[^\\d]", "");
    int digitCount = PhoneNumberRules.getPhoneDigitCount(countryCode);
    // Existing digits are cut to the country's digit count before they are written back.
    if(s.length() > digitCount)
      s = s.substring(0, digitCount);
    suppressFormatting = true;
    if(s.length() > 0)
      applyText(s, true);
  }
}
