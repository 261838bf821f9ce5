/*
 * Read-only view of one payment transaction as received in JSON: title, amounts, fee, currency
 * symbol, merchant, team, variant, status and subscription figures. Jackson fills the private
 * annotated fields directly, since the class offers only getters.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentTransaction extends BaseModel {
    @JsonProperty("title")
    private String title;
    @JsonProperty("allows_subscription_payment")
    private boolean allowsSubscriptionPayment;
    /**
     * Boxed Doubles stay null when the JSON omits them, so callers must check before unboxing.
     */
    @JsonProperty("amount")
    private Double amount;
    @JsonProperty("currency_symbol")
    private String currency_symbol;
    @JsonProperty("fee")
    private Double fee;
    @JsonProperty("merchant")
    private String merchant;
    /**
     * Kept as the raw string from JSON. No parsing happens here.
     */
    @JsonProperty("next_payment_date")
    private String nextPaymentDate;
    @JsonProperty("num_subscription_payments")
    private Long numSubscriptionPayments;
    /**
     * Maps to a JSON array of strings. The getter returns the array itself, so changes a caller
     * makes to it alter this object.
     */
    @JsonProperty("paid_at")
    private String[] paidAt;
    @JsonProperty("status")
    private String status;
    @JsonProperty("subscription_interval_amount")
    private Double subscriptionIntervalAmount;
    @JsonProperty("subscription_interval_remaining")
    private Long subscriptionIntervalRemaining;
    @JsonProperty("total")
    private Double total;
    @JsonProperty("variant")
    private String variant;
    @JsonProperty("team")
    private String team;

    public PaymentTransaction() {

    }

    public boolean isAllowsSubscriptionPayment() {
        return allowsSubscriptionPayment;
    }

    public String getTitle() {
        return title;
    }

    public Double getAmount() {
        return amount;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public Double getFee() {
        return fee;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getNextPaymentDate() {
        return nextPaymentDate;
    }

    public Long getNumSubscriptionPayments() {
        return numSubscriptionPayments;
    }

    public String[] getPaidAt() {
        return paidAt;
    }

    public String getStatus() {
        return status;
    }

    public Double getSubscriptionIntervalAmount() {
        return subscriptionIntervalAmount;
    }

    public Long getSubscriptionIntervalRemaining() {
        return subscriptionIntervalRemaining;
    }

    public String getVariant() {
        return variant;
    }

    public String getTeam() {
        return team;
    }

    public Double getTotal() {
        return total;
    }
}
