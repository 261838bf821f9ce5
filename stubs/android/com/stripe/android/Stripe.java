// Stand-in for the Stripe Android SDK (not served by any reachable registry): billing stand-in, never takes a payment.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

/**
 * There is no payment service behind this class: a card is never accepted, so no payment method
 * is created and no payment is ever confirmed.
 */
public class Stripe {
    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public void createPaymentMethod(PaymentMethodCreateParams params,
                                    final ApiResultCallback<PaymentMethod> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Exception("Card payments are not available."));
            }
        });
    }

    // Nothing to authenticate: no payment method ever exists.
    public void handleNextActionForPayment(Activity activity, String clientSecret) {
    }

    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
    }

    /**
     * No payment screen is ever started, so no activity result is a payment result.
     */
    public boolean onPaymentResult(int requestCode, Intent data,
                                   ApiResultCallback<PaymentIntentResult> callback) {
        return false;
    }
}
