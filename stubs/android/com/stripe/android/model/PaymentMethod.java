// Stand-in for the Stripe Android SDK (not served by any reachable registry): billing stand-in, never takes a payment.
package com.stripe.android.model;

public final class PaymentMethod {
    public final String id;

    public PaymentMethod(String id) {
        this.id = id;
    }
}
