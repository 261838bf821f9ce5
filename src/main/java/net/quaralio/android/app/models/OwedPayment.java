/*
 * Models a payment still owed, read from JSON through Jackson annotations and extending
 * MAOPayments. Fields named by the server map directly. formCompleted and failed go through
 * Resource.JsonBooleanDeserializer and are boxed, so they stay null when nothing sets them. To
 * pay, postToPay copies the chosen payment's id and variant into this object and calls post().
 * getRequestParams builds the body from the team member payment id, the variant and stripeToken,
 * which the caller sets beforehand with its setter.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import net.quaralio.android.framework.rest.core.Resource;

import org.json.JSONObject;

public class OwedPayment extends MAOPayments {

    @JsonProperty("merchant_account_publishable_key")
    public String merchantAccountPublishableKey;


    private long pId;
    private long paymentVariant;
    private String stripeToken;
    @JsonProperty("avatar_thumb_url")
    private String avatarThumbUrl;
    @JsonProperty("full_name")
    private String fullName;
    @JsonProperty("mao_form_api")
    private MaoForm maoForm;
    @JsonProperty("merchant_account_id")
    private long merchantAccount_id;
    @JsonProperty("team_member_payment_id")
    private long teamMemberPaymentId;
    /**
     * Boxed Boolean, so isFormCompleted returns null rather than false until a value is
     * deserialized or set; the same holds for failed and isFailed.
     */
    @JsonProperty("is_mao_form_answered")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private Boolean formCompleted;
    @JsonProperty("is_failed")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private Boolean failed;
    private boolean payWithSubscription;
    private static final String TAG = "OwedPayment";

    public String getAvatarThumbUrl() {
        return avatarThumbUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public MaoForm getMaoForm() {
        return maoForm;
    }

    public long getMerchantAccount_id() {
        return merchantAccount_id;
    }

    public long getPaymentVariant() {
        return paymentVariant;
    }

    @Override
    public JSONObject getRequestParams() {

        // Builds a flat body with three keys, for example team member payment id 12 and variant 3
        // give "team_member_payment_id":12 and "payment_variant_id":3 beside the card token. Under
        // org.json a null stripeToken removes its key, leaving only the two ids.
        JSONObject jsonObject = new JSONObject();
        try {


            jsonObject.put("team_member_payment_id", getTeamMemberPaymentId());
            jsonObject.put("payment_variant_id", getPaymentVariant());
            jsonObject.put("stripe_card_token", getStripeToken());
        } catch (Exception e) {
          e.getMessage();

        }

        return jsonObject;

    }

    public String getStripeToken() {
        return stripeToken;
    }

    public long getTeamMemberPaymentId() {
        return teamMemberPaymentId;
    }

    public long getpId() {
        return pId;
    }

    public Boolean isFailed() {
        return failed;
    }

    public Boolean isFormCompleted() {
        return formCompleted;
    }

    public boolean isPayWithSubscription() {
        return payWithSubscription;
    }

    /**
     * Copies the given payment's id into pId and its variant into paymentVariant on this object,
     * then posts; the argument itself is not modified here.
     */
    public void postToPay(OwedPayment payment) {

        pId = payment.getId();
        paymentVariant = payment.getPaymentVariant();

        post();
    }

    public void setAvatarThumbUrl(String avatarThumbUrl) {
        this.avatarThumbUrl = avatarThumbUrl;
    }

    public void setFailed(Boolean failed) {
        this.failed = failed;
    }

    public void setFormCompleted(Boolean formCompleted) {
        this.formCompleted = formCompleted;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setMaoForm(MaoForm maoForm) {
        this.maoForm = maoForm;
    }

    public void setMerchantAccount_id(long merchantAccount_id) {
        this.merchantAccount_id = merchantAccount_id;
    }

    public void setPayWithSubscription(boolean payWithSubscription) {
        this.payWithSubscription = payWithSubscription;
    }

    public void setPaymentVariant(long paymentVariant) {
        this.paymentVariant = paymentVariant;
    }

    public void setStripeToken(String stripeToken) {
        this.stripeToken = stripeToken;
    }

    public void setTeamMemberPaymentId(long teamMemberPaymentId) {
        this.teamMemberPaymentId = teamMemberPaymentId;
    }

    public void setpId(long pId) {
        this.pId = pId;
    }
}
