/*
 * Retrofit endpoints for paying a member payment through Stripe. There is a one-off payment and a
 * subscription payment, each taking a Stripe payment method id and the chosen variant, plus a
 * confirm call keyed by a payment intent id.
 */
package net.quaralio.android.app.api;

import net.quaralio.android.app.models.PaymentResponse;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MemberPaymentsApi {

    @POST("member_payments/{team_member_payment_id}/make_payment")
    Call<PaymentResponse> makePayment(
            @Path("team_member_payment_id") long memberPaymentId,
            @Query("stripe_payment_method_id") String stripePaymentMethodId,
            @Query("platform_and_app_version") String platformAndAppVersion,
            @Query("payment_variant_id") long paymentVariantId
    );

    /**
     * Takes the same parameters as makePayment but in a different order, so positional calls must
     * follow this order.
     */
    @POST("member_payments/{team_member_payment_id}/make_subscription_payment")
    Call<PaymentResponse> makeSubscriptionPayment(
            @Path("team_member_payment_id") long memberPaymentId,
            @Query("stripe_payment_method_id") String stripePaymentMethodId,
            @Query("payment_variant_id") long paymentVariantId,
            @Query("platform_and_app_version") String platformAndAppVersion
    );

    @GET("member_payments/{payment_intent_id}/confirm")
    Call<Void> confirm(
            @Path("payment_intent_id") String paymentIntentId
    );
}
