/*
 * Holds whether a payment is locked or paid and by whom, read from JSON. paymentEventId,
 * memberPaymentId and userId have no JSON mapping and are filled only through their setters.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentCheckModel extends BaseModel{

	/**
	 * paymentLocked is primitive and reads false when absent. paymentPaid is boxed, so
	 * isPaymentPaid can return true, false or null, and callers that unbox it must handle null.
	 */
	@JsonProperty("payment_locked")
	private boolean paymentLocked;

	@JsonProperty("payment_locked_by")
	private String paymentLockedByUser;

	@JsonProperty("payment_paid_by")
	private String paymentPaidByUser;

	@JsonProperty("payment_paid")
	private Boolean paymentPaid;

	private Long paymentEventId;

	private Long memberPaymentId;

	private Long userId;

	public Long getMemberPaymentId() {
		return memberPaymentId;
	}

	public Long getPaymentEventId() {
		return paymentEventId;
	}

	public String getPaymentLockedByUser() {
		return paymentLockedByUser;
	}

	public String getPaymentPaidByUser() {
		return paymentPaidByUser;
	}

	public Long getUserId() {
		return userId;
	}

	public boolean isPaymentLocked() {
		return paymentLocked;
	}

	public Boolean isPaymentPaid() {
		return paymentPaid;
	}

	public void setMemberPaymentId(Long memberPaymentId) {
		this.memberPaymentId = memberPaymentId;
	}

	public void setPaymentEventId(Long paymentEventId) {
		this.paymentEventId = paymentEventId;
	}

	public void setPaymentLocked(boolean paymentLocked) {
		this.paymentLocked = paymentLocked;
	}

	public void setPaymentLockedByUser(String paymentLockedByUser) {
		this.paymentLockedByUser = paymentLockedByUser;
	}

	public void setPaymentPaid(Boolean paymentPaid) {
		this.paymentPaid = paymentPaid;
	}

	public void setPaymentPaidByUser(String paymentPaidByUser) {
		this.paymentPaidByUser = paymentPaidByUser;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
