/*
 * Reads one payer contact from JSON and ignores unknown keys; only memberId and assigned can be
 * changed afterwards.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import net.quaralio.android.framework.rest.core.Resource;

/**
 * One contact of a payer: the payment goes to the contacts marked as assigned.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayerContactModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that a contact without a member reads back as null. setMemberId takes a primitive,
     * so it can set a value but cannot clear it.
     */
    @JsonProperty("member_id")
    private Long memberId;

    @JsonProperty("full_name")
    private String fullName;

    /**
     * Read through Resource's boolean deserializer; a missing key leaves false.
     */
    @JsonProperty("is_assigned")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean assigned;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }
}
