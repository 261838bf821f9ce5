/*
 * One form question with its answer, read from JSON. getRequestParams writes it back as a flat
 * object with the same six keys. The answer is the only field that has a setter.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

public class FormModel extends  BaseModel {
    @JsonProperty(value = "answer")
    private String answer;

    @JsonProperty(value = "display_order")
    private long displayOrder;

    @JsonProperty(value = "field_type")
    private String fieldType;

    @JsonProperty(value = "merchant_account_id")
    private long merchantAccountId;

    /**
     * Held as a number, not a boolean, and sent back unchanged.
     */
    @JsonProperty(value = "required")
    private long required;

    @JsonProperty(value = "title")
    private String title;


    public String getAnswer() {
        return answer;
    }

    public long getDisplayOrder() {
        return displayOrder;
    }

    public String getFieldType() {
        return fieldType;
    }

    public long getMerchantAccountId() {
        return merchantAccountId;
    }

    public long getRequired() {
        return required;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    protected JSONObject getRequestParams() {
        // Any exception while building the body is caught and dropped, so the caller gets whatever
        // keys were added before it. A null answer or title is left out, because org.json removes
        // keys with null values.
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("merchant_account_id", getMerchantAccountId());
            requestParams.put("required", getRequired());
            requestParams.put("field_type", getFieldType());
            requestParams.put("answer", getAnswer());
            requestParams.put("title", getTitle());
            requestParams.put("display_order", getDisplayOrder());
        } catch (Exception e) {
        }
        return requestParams;
    }
}
