/*
 * Builds a card picture from two stacked full-size layouts and shows one at a time: a front with
 * number and expiry lines, and a back with the CVV line. Each setter stores a normalised value and
 * then calls updateTexts, which rewrites all three lines from the stored strings, so the text
 * views follow the fields. flipToFront and flipToBack swap which layout is visible.
 */
package net.quaralio.android.app.views.credit_card_view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.BadgeUtils;

import net.quaralio.android.R;

/**
 * Picture of a payment card that shows what has been typed so far: the number and expiry on the
 * front, the CVV on the back. Unset values read back as empty strings.
 */
public class CreditCardView extends FrameLayout {

  /**
   * These start empty rather than null, so updateTexts can read them before any setter runs.
   */
  private String cardNumber = "";
  private String expiry = "";
  private String cvv = "";

  private LinearLayout frontView;
  private LinearLayout backView;
  private TextView numberTextView;
  private TextView expiryTextView;
  private TextView cvvTextView;

  public CreditCardView(Context context) {
    super(context);
    initViews(context);
  }

  public CreditCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public CreditCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  private void initViews(Context context) {
    // The same 16 dp padding is applied on all sides of both faces.
    int padding = BadgeUtils.dpToPx(16.0f, context);
    setBackgroundColor(ContextCompat.getColor(context, R.color.oxford_blue_approx));

    frontView = new LinearLayout(context);
    frontView.setOrientation(LinearLayout.VERTICAL);
    frontView.setGravity(Gravity.CENTER_VERTICAL);
    frontView.setPadding(padding, padding, padding, padding);
    numberTextView = addLine(frontView, 20);
    expiryTextView = addLine(frontView, 14);
    addView(frontView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    backView = new LinearLayout(context);
    backView.setOrientation(LinearLayout.VERTICAL);
    backView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
    backView.setPadding(padding, padding, padding, padding);
    cvvTextView = addLine(backView, 16);
    // The back starts hidden, so a new view shows the front.
    backView.setVisibility(View.GONE);
    addView(backView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    // Writes the empty starting values into the lines.
    updateTexts();
  }

  /**
   * Creates a white text line at the given sp size, appends it to the face, and returns it so the
   * caller can keep a reference.
   */
  private TextView addLine(LinearLayout parent, int textSizeSp) {
    TextView textView = new TextView(getContext());
    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    parent.addView(textView);
    return textView;
  }

  private void updateTexts() {
    // The number is shown in groups of four digits, "4242424242424242" as "4242 4242 4242 4242".
    StringBuilder grouped = new StringBuilder();
    for (int i = 0; i < cardNumber.length(); i++) {
      // A space goes before every fourth character after the first, so a six-digit number "424242"
      // becomes "4242 42".
      if (i > 0 && i % 4 == 0) {
        grouped.append(' ');
      }
      grouped.append(cardNumber.charAt(i));
    }
    numberTextView.setText(grouped.toString());
    expiryTextView.setText(expiry);
    cvvTextView.setText(cvv);
  }

  public void setCardNumber(String cardNumber) {
    // Spaces are removed before storing, so a typed "4242 42" is kept as "424242" and regrouped by
    // updateTexts. getCardNumber returns this form.
    this.cardNumber = cardNumber == null ? "" : cardNumber.replace(" ", "");
    updateTexts();
  }

  public void setCardExpiry(String expiry) {
    this.expiry = expiry == null ? "" : expiry;
    updateTexts();
  }

  public void setCVV(String cvv) {
    this.cvv = cvv == null ? "" : cvv;
    updateTexts();
  }

  public String getCardNumber() {
    return cardNumber;
  }

  public String getExpiry() {
    return expiry;
  }

  public String getCVV() {
    return cvv;
  }

  public void flipToFront() {
    backView.setVisibility(View.GONE);
    frontView.setVisibility(View.VISIBLE);
  }

  public void flipToBack() {
    frontView.setVisibility(View.GONE);
    backView.setVisibility(View.VISIBLE);
  }
}
