// Stand-in for the Stripe Android SDK (not served by any reachable registry): billing stand-in, never takes a payment.
package com.stripe.android.view;

public interface CardInputListener {
    void onFocusChange(FocusField focusField);

    void onCardComplete();

    void onExpirationComplete();

    void onCvcComplete();

    enum FocusField {
        CardNumber,
        ExpiryDate,
        Cvc
    }
}
