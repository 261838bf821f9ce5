// Stand-in for the Stripe Android SDK (not served by any reachable registry): billing stand-in, never takes a payment.
package com.stripe.android.model;

public final class PaymentIntent implements StripeIntent {
    private final String id;
    private final String clientSecret;
    private final Status status;
    private final Error lastPaymentError;

    public PaymentIntent(String id, String clientSecret, Status status, Error lastPaymentError) {
        this.id = id;
        this.clientSecret = clientSecret;
        this.status = status;
        this.lastPaymentError = lastPaymentError;
    }

    public String getId() {
        return id;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Error getLastPaymentError() {
        return lastPaymentError;
    }

    public static final class Error {
        private final String code;
        private final String message;

        /**
         * Carries only a code and a message, while the SDK's error also has fields such as its
         * type and decline code.
         */
        public Error(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
