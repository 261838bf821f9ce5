// Stand-in for the Stripe Android SDK (not served by any reachable registry): billing stand-in, never takes a payment.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

/**
 * There is no payment service behind this class: a complete card becomes a payment method with a
 * made-up id, which only the app's server (whose billing answers unpaid) can charge; no payment
 * is ever confirmed or authenticated here.
 */
public class Stripe {
    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public void createPaymentMethod(final PaymentMethodCreateParams params,
                                    final ApiResultCallback<PaymentMethod> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (params == null) callback.onError(new Exception("Your card's details are incomplete."));
                else callback.onSuccess(new PaymentMethod("pm_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24)));
            }
        });
    }

    // Nothing to authenticate: the server never asks for an authentication step.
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
