// Stand-in for the Stripe Android SDK (not served by any reachable registry): billing stand-in, never takes a payment.
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
