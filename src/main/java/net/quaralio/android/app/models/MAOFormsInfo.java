/*
 * Read from JSON, it tells whether forms exist for a merchant account and gives the form name. The
 * one-argument constructor fills only the account id.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MAOFormsInfo extends BaseModel {
    @JsonProperty(value = "has_mao_forms")
    private boolean hasMaoForms;

    @JsonProperty(value = "merchant_account_id")
    private long merchantAccountId;

    @JsonProperty(value = "name")
    private String formName;

    public String getFormName() {
        return formName;
    }

    public long getMerchantAccountId() {
        return merchantAccountId;
    }

    public boolean isHasMaoForms() {
        return hasMaoForms;
    }

    public MAOFormsInfo() {}

    /**
     * The other fields keep their defaults, false and null, until they are read from JSON.
     */
    public MAOFormsInfo(long merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }


}
