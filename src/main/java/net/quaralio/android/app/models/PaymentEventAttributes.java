/*
 * Carries the money-collection settings of an event, mapped by Jackson as one flat object: amount,
 * subscription options, fee handling, payment variants and merchant account. It has only getters
 * and setters; paymentVariants is an array of EventPaymentVariant sent under
 * payment_variants_attributes.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_EMPTY leaves out null values and empty strings or arrays when serializing, so an unset
 * collectMoneyPayment, paymentVariants or numberOfSubscriptionPayments is omitted rather than sent
 * as null.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class PaymentEventAttributes {
	@JsonProperty("amount")
	private float amount;

	@JsonProperty("allows_subscription_payment")
	private boolean allowsSubscriptionPayment;

	@JsonProperty("collect_money")
	private String collectMoneyPayment;

	@JsonProperty("payer_pays_collection_fee")
	private boolean payerPaysCollectionFee;

	@JsonProperty("payment_variants_attributes")
	private EventPaymentVariant[] paymentVariants;

	/**
	 * Boxed so the count can be absent: null means unset and is dropped by NON_EMPTY.
	 */
	@JsonProperty("num_subscription_payments")
	private Integer numberOfSubscriptionPayments;

	@JsonProperty("merchant_account_id")
	private long merchantAccountId;

	public float getAmount() {
		return amount;
	}

	public String getCollectMoneyPayment() {
		return collectMoneyPayment;
	}

	public long getMerchantAccountId() {
		return merchantAccountId;
	}

	public Integer getNumberOfSubscriptionPayments() {
		return numberOfSubscriptionPayments;
	}

	public EventPaymentVariant[] getPaymentVariants() {
		return paymentVariants;
	}

	public boolean isAllowsSubscriptionPayment() {
		return allowsSubscriptionPayment;
	}

	public boolean isPayerPaysCollectionFee() {
		return payerPaysCollectionFee;
	}

	public void setAllowsSubscriptionPayment(boolean allowsSubscriptionPayment) {
		this.allowsSubscriptionPayment = allowsSubscriptionPayment;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setCollectMoneyPayment(String collectMoneyPayment) {
		this.collectMoneyPayment = collectMoneyPayment;
	}

	public void setMerchantAccountId(long merchantAccountId) {
		this.merchantAccountId = merchantAccountId;
	}

	public void setNumberOfSubscriptionPayments(Integer numberOfSubscriptionPayments) {
		this.numberOfSubscriptionPayments = numberOfSubscriptionPayments;
	}

	public void setPayerPaysCollectionFee(boolean payerPaysCollectionFee) {
		this.payerPaysCollectionFee = payerPaysCollectionFee;
	}

	public void setPaymentVariants(EventPaymentVariant[] paymentVariants) {
		this.paymentVariants = paymentVariants;
	}
}
