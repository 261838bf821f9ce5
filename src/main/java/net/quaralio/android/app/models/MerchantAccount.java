package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

/**
 * A merchant account. Only its publishable key, id and name are ever sent back.
 */
public class MerchantAccount extends BaseModel{
    @JsonProperty("created_at")
    private String createdAt;
    @JsonProperty("active_flag")
    private boolean activeFlag;
    @JsonProperty("publishable_key")
    private String publishable_key;
    @JsonProperty("provider_access_token")
    private String providerAccessToken;
    @JsonProperty("account_name")
    private String accountName;


    /**
     * createdAt, activeFlag and providerAccessToken are never sent. A null key or name is dropped,
     * because org.json's put removes null values.
     */
    public @Override JSONObject getRequestParams() {
        JSONObject jsonObject = new JSONObject();

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("publishable_key", getPublishable_key());
            parameters.put("id", getId());
            parameters.put("account_name", getAccountName());
            jsonObject.put("merchant_account", parameters);

        } catch (Exception exception) {
            // Errors are printed, and whatever was added so far is still returned.
            exception.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * @return the accountName
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @return the createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }
    /**
     * @return the providerAccessToken
     */
    public String getProviderAccessToken() {
        return providerAccessToken;
    }
    /**
     * @return the publishable_key
     */
    public String getPublishable_key() {
        return publishable_key;
    }

    /**
     * @return the activeFlag
     */
    public boolean isActiveFlag() {
        return activeFlag;
    }

    /**
     * @param accountName the accountName to set
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    /**
     * @param activeFlag the activeFlag to set
     */
    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }
    /**
     * @param createdAt the createdAt to set
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
    /**
     * @param providerAccessToken the providerAccessToken to set
     */
    public void setProviderAccessToken(String providerAccessToken) {
        this.providerAccessToken = providerAccessToken;
    }
    /**
     * @param publishableKey the publishableKey to set
     */
    public void setPublishable_key(String publishableKey) {
        this.publishable_key = publishableKey;
    }

}
