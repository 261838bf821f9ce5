/*
 * One price option of a payment, read from JSON and written back through getRequestParams with its
 * name, amount, optional id and _destroy flag. The final pay amounts arrive as strings and are
 * only read here.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import net.quaralio.android.framework.rest.core.Resource;

import org.json.JSONObject;

public class PaymentVariant extends BaseModel {
    @JsonProperty("variant_name")
    private String variantName;
    @JsonProperty("variant_amount")
    private Double variantAmount;
    /**
     * Read through the shared boolean deserializer and sent back as _destroy by getRequestParams.
     * It stays null unless it was read or set.
     */
    @JsonProperty("_destroy")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private Boolean destroy;
    @JsonProperty("final_one_time_pay_amount")
    private String finalOneTimePayAmount;
    @JsonProperty("final_subscription_pay_amount")
    private String finalSubscriptionPayAmount;
    /**
     * Primitive double, so a missing value reads as 0.0.
     */
    @JsonProperty("subscription_interval_amount")
    private double subscriptionIntervalAmount;

    public PaymentVariant() {
    }

    public Boolean getDestroy() {
        return destroy;
    }

    public String getFinalOneTimePayAmount() {
        return finalOneTimePayAmount;
    }

    public String getFinalSubscriptionPayAmount() {
        return finalSubscriptionPayAmount;
    }

    /**
     * An id of 0 marks a variant with no stored id yet, so the id key is left out. The name,
     * amount and _destroy are put every time. If a put throws, the stack trace is printed and the
     * partly filled object is returned.
     */
    @Override
    public JSONObject getRequestParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("variant_name",getVariantName());
            jsonObject.put("variant_amount",getVariantAmount());
            if (getId() != 0)
                jsonObject.put("id", getId());
            jsonObject.put("_destroy",getDestroy());

        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    public double getSubscriptionIntervalAmount() {
        return subscriptionIntervalAmount;
    }

    public Double getVariantAmount() {
        return variantAmount;
    }

    public String getVariantName() {
        return variantName;
    }

    public void setDestroy(Boolean destroy) {
        this.destroy = destroy;
    }

    public void setSubscriptionIntervalAmount(double subscriptionIntervalAmount) {
        this.subscriptionIntervalAmount = subscriptionIntervalAmount;
    }

    public void setVariantAmount(Double variantAmount) {
        this.variantAmount = variantAmount;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }
}
