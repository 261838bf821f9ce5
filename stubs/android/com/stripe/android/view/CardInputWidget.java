// Stand-in for the Stripe Android SDK (not served by any reachable registry): billing stand-in, never takes a payment.
package com.stripe.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.PaymentMethodCreateParams;

/**
 * Three plain fields: card number, expiry as MM/YY and CVC. The card counts as complete when
 * the number has 13 to 19 digits, the month is 1 to 12 and the CVC has 3 or 4 digits.
 */
public class CardInputWidget extends LinearLayout {
    private final EditText numberField;
    private final EditText expiryField;
    private final EditText cvcField;
    private CardInputListener cardInputListener;
    private boolean postalCodeEnabled = true;
    private boolean cardComplete;
    private boolean expiryComplete;
    private boolean cvcComplete;

    public CardInputWidget(Context context) {
        this(context, null);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        numberField = addField(context, "Card number", 2, CardInputListener.FocusField.CardNumber);
        expiryField = addField(context, "MM/YY", 1, CardInputListener.FocusField.ExpiryDate);
        cvcField = addField(context, "CVC", 1, CardInputListener.FocusField.Cvc);
    }

    private EditText addField(Context context, String hint, float weight,
                              final CardInputListener.FocusField focusField) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(focusField == CardInputListener.FocusField.ExpiryDate
                ? InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE
                : InputType.TYPE_CLASS_NUMBER);
        field.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && cardInputListener != null) {
                    cardInputListener.onFocusChange(focusField);
                }
            }
        });
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCompletion();
            }
        });
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    private void updateCompletion() {
        boolean expiry = expiryMonth() > 0;
        boolean cvc = cvcField.getText().toString().matches("\\d{3,4}");
        // Needs 13 to 19 digits with no checksum, plus a valid expiry and CVC, so onCardComplete
        // waits for all three fields. The SDK's widget also rejects numbers that fail the Luhn
        // check, and its onCardComplete follows the card number alone.
        boolean card = numberDigits().matches("\\d{13,19}") && expiry && cvc;
        if (cardInputListener != null) {
            if (expiry && !expiryComplete) cardInputListener.onExpirationComplete();
            if (cvc && !cvcComplete) cardInputListener.onCvcComplete();
            if (card && !cardComplete) cardInputListener.onCardComplete();
        }
        expiryComplete = expiry;
        cvcComplete = cvc;
        cardComplete = card;
    }

    private String numberDigits() {
        return numberField.getText().toString().replaceAll("[\\s-]", "");
    }

    // The month of MM/YY, or 0 when the expiry is not a valid date.
    private int expiryMonth() {
        String expiry = expiryField.getText().toString().trim();
        // Any two-digit year passes here, so an expired card still counts as complete, while the
        // SDK's widget rejects a date in the past.
        if (!expiry.matches("\\d{2}/\\d{2}")) return 0;
        int month = Integer.parseInt(expiry.substring(0, 2));
        return month >= 1 && month <= 12 ? month : 0;
    }

    /**
     * Only stores the flag, because this widget has no postal code field, unlike the SDK's widget,
     * which shows one while this is enabled.
     */
    public void setPostalCodeEnabled(boolean enabled) {
        postalCodeEnabled = enabled;
    }

    public void setCardHint(String hint) {
        numberField.setHint(hint);
    }

    public void setCardInputListener(CardInputListener listener) {
        cardInputListener = listener;
    }

    /**
     * The card as entered, or null while it is incomplete.
     */
    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        if (!cardComplete) return null;
        String expiry = expiryField.getText().toString().trim();
        return new PaymentMethodCreateParams(numberDigits(), expiryMonth(),
                2000 + Integer.parseInt(expiry.substring(3, 5)), cvcField.getText().toString());
    }

    public void clear() {
        numberField.setText("");
        expiryField.setText("");
        cvcField.setText("");
    }
}
