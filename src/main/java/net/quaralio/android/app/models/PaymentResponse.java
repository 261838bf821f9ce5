/*
 * Jackson-mapped result of a payment request, holding the payment intent id, its client secret and
 * two flags. The class-level include rule keeps every property, nulls too, when it is serialized.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class PaymentResponse {
    @JsonProperty("payment_intent_id")
    public String paymentIntentId;

    @JsonProperty("payment_intent_client_secret")
    public String clientSecret;

    @JsonProperty("authenticate")
    public boolean authenticate;
    
    @JsonProperty("requires_action")
    public boolean requiresAction;
}
