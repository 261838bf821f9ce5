/*
 * Represents a payer: contact details, team, per-state payment counts and a list of connected
 * contacts, all mapped from JSON. Add, edit, delete and get each store the user and merchant
 * account ids first and then issue post, put, delete or get respectively. Every body comes from
 * getRequestParams, which sends only the id and the four contact fields. isSection is read and set
 * only through its own accessors.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.json.JSONObject;

public class PayerModel extends BaseModel {

    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("email")
    private String email;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("full_name")
    private String fullName;
    @JsonProperty("team_name")
    private String teamName;
    @JsonProperty("team_id")
    private Long teamId;
    @JsonProperty("avatar_thumb_url")
    private String avatarThumbUrl;
    @JsonProperty("status")
    private String status;
    /**
     * Each count is taken as sent; none is derived from the others in this class.
     */
    @JsonProperty("outstanding_count")
    private int outstandingCount;
    @JsonProperty("total_count")
    private int totalCount;
    @JsonProperty("subscription_count")
    private int subscriptionCount;
    @JsonProperty("paid_count")
    private int paidCount;
    @JsonProperty("failed_count")
    private int failedCount;
    /**
     * Contacts connected to this payer, read from "conn_users".
     */
    @JsonProperty("conn_users")
    private List<PayerContactModel> payerContactModelList;
    @JsonProperty("pending_count")
    private int pendingCount;
    @JsonProperty("member_id")
    private Long member_id;

    /**
     * Not part of the request body; all four request methods set these before sending.
     */
    private long userId;
    private long merchantAccountId;

    boolean isSection;

    public Long getMember_id() {
        return member_id;
    }

    public Long getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAvatarThumbUrl() {
        return avatarThumbUrl;
    }

    public boolean isSection() {
        return isSection;
    }

    public void setIsSection(boolean isSection) {
        this.isSection = isSection;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getStatus() {
        return status;
    }

    public int getOutstandingCount() {
        return outstandingCount;
    }

    public void setOutstandingCount(int outstandingCount) {
        this.outstandingCount = outstandingCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getSubscriptionCount() {
        return subscriptionCount;
    }

    public int getPaidCount() {
        return paidCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * The id is left out when it is zero, so a payer that has not been saved goes out without one.
     * With id 0 the body is {"first_name","last_name","email","phone"}; with id 7, "id":7 is added
     * as well.
     */
    @Override
    public JSONObject getRequestParams() {
        JSONObject payload = new JSONObject();
        try {
            if(getId() != 0) {
                payload.put("id", getId());
            }
            payload.put("first_name", getFirstName());
            payload.put("last_name", getLastName());
            payload.put("email", getEmail());
            payload.put("phone", getPhone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Creates the payer with post; the body comes from getRequestParams.
     */
    public void postToAdd (long userId, long merchantAccountId) {
        this.userId = userId;
        this.merchantAccountId = merchantAccountId;
        post();
    }

    /**
     * Despite its name, this sends a put, not a post.
     */
    public void postToEdit (long userId, long merchantAccountId) {
        this.userId = userId;
        this.merchantAccountId = merchantAccountId;
        put();
    }

    /**
     * Despite its name, this sends a delete.
     */
    public void postToDelete (long userId, long merchantAccountId) {
        this.userId = userId;
        this.merchantAccountId = merchantAccountId;
        delete();
    }

    /**
     * Loads the payer with get after storing the same two ids as the write methods.
     */
    public void getPayer (long userId, long merchantAccountId) {
        this.userId = userId;
        this.merchantAccountId = merchantAccountId;
        get();
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<PayerContactModel> getPayerContactModelList() {
        return payerContactModelList;
    }

    public void setPayerContactModelList(List<PayerContactModel> payerContactModelList) {
        this.payerContactModelList = payerContactModelList;
    }
}
