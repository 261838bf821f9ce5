/*
 * Outgoing JSON shape for an event payment variant: an id, a name, an amount and a "_destroy"
 * flag. It can be built from a PaymentVariant, and because of the NON_EMPTY rule Jackson leaves
 * out every null field.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import net.quaralio.android.framework.rest.core.Resource;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class EventPaymentVariant {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("variant_name")
    private String variantName;

    @JsonProperty("variant_amount")
    private Double variantAmount;

    /**
     * Read through Resource.JsonBooleanDeserializer rather than Jackson's default boolean
     * handling.
     */
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    @JsonProperty("_destroy")
    private Boolean destroy;

    public EventPaymentVariant() {}

    public Boolean getDestroy() {
        return destroy;
    }

    public Long getId() {
        return id;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setVariantAmount(Double variantAmount) {
        this.variantAmount = variantAmount;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }

    public EventPaymentVariant(PaymentVariant paymentVariant) {
        // An id of 0 becomes null, so NON_EMPTY drops it. A variant with id 0 is therefore sent
        // with no "id" key at all, while id 7 is sent as "id":7.
        this.id = paymentVariant.getId() == 0 ? null : paymentVariant.getId();
        this.variantName = paymentVariant.getVariantName();
        this.variantAmount = paymentVariant.getVariantAmount();
        this.destroy = paymentVariant.getDestroy();
    }
}
