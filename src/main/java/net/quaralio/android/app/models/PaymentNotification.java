/*
 * Holds one payer's payment-notification data as read from JSON, along with the ids and options
 * used to act on a payment. Each action method copies its arguments into fields and then calls the
 * inherited put() or get(), so the fields are always set before that call. getRequestParams builds
 * a JSON object from the optional team, event and member-payment ids, the single selected member
 * or payer, the payment variant and the reminder settings. It adds each key only when its value is
 * set.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.framework.rest.core.Resource;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentNotification extends BaseModel {
    /**
     * Both ids are set only by the action methods or their setters. getRequestParams sends
     * teamPaymentId under the key team_id and eventPaymentId under payment_event_id, and skips
     * either one while it is null.
     */
    private Long teamPaymentId, eventPaymentId;
    /**
     * Package-private single ids. When non-null, each is wrapped in a one-element JSON array and
     * sent as member_ids or payer_ids.
     */
    Long selectedPayers, selectedMembers;
    @JsonProperty("notification_id")
    private Long notificationId;
    @JsonProperty("email")
    private String email;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("unreachable")
    private Boolean unreachable;
    @JsonProperty("failed_count")
    private int failedCount;
    @JsonProperty("team_name")
    private String teamName;
    @JsonProperty("subscription_count")
    private int subscriptionCount;
    @JsonProperty("full_name")
    private String fullName;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("member_payment_status")
    private String memberPaymentStatus;
    @JsonProperty("avatar_thumb_url")
    private String avatarThumbUrl;
    @JsonProperty("paid_by_user")
    private String paidBy;
    @JsonProperty("payment_status_message")
    private String paymentStatusMessage;
    @JsonProperty("payment_status_message_en")
    private String paymentStatusMessageEn;
    @JsonProperty("is_assigned")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private Boolean isAssigned;
    @JsonProperty("paid_count")
    private int paidCount;
    @JsonProperty("pending_count")
    private int pendingCount;
    @JsonProperty("outstanding_count")
    private int outstandingCount;
    @JsonProperty("total_count")
    private int totalCount;
    @JsonProperty("member_payment_id")
    private Long memberPaymentId;
    @JsonProperty("team_id")
    private Long teamId;
    @JsonProperty("status")
    private String status;
    @JsonProperty("users")
    private List<PayerContactModel> payerContactList;
    @JsonProperty("payment_form")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private Boolean paymentForm;
    /**
     * Plain flag with no JSON name, read and written only through isSelected and setSelected.
     */
    private boolean selected;
    /**
     * When true, getRequestParams adds send_reminders, plus end_date and days_interval when they
     * are set. When false, all three keys are left out even if endDate or daysInterval hold
     * values.
     */
    boolean resend;



    /**
     * A paymentVariantId of 0 means unset: getRequestParams adds payment_variant_id only for a
     * non-zero value. merchantAccountId is set only by getPayer.
     */
    private long paymentVariantId, merchantAccountId;
    @JsonProperty("user_id")
    private long userId;
    /**
     * Payment id filled by the action methods. It is not one of the keys built by
     * getRequestParams.
     */
    private long pId;
    /**
     * getRequestParams divides this by 1000 with integer division and sends the result as a
     * string, e.g. 90500 becomes "90". It is sent only when resend is true.
     */
    Long endDate;
    /**
     * Sent as days_interval only when resend is true and this is non-null.
     */
    Integer daysInterval;

    public Integer getDaysInterval() {
        return daysInterval;
    }

    public void setDaysInterval(Integer daysInterval) {
        this.daysInterval = daysInterval;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public boolean isResend() {
        return resend;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    public PaymentNotification() {

    }

    public Long getSelectedMembers() {
        return selectedMembers;
    }

    public void setSelectedMembers(Long selectedMembers) {
        this.selectedMembers = selectedMembers;
    }

    public Long getSelectedPayers() {
        return selectedPayers;
    }

    public void setSelectedPayers(Long selectedPayers) {
        this.selectedPayers = selectedPayers;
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

    public Boolean isUnreachable() {
        return unreachable;
    }

    public void setUnreachable(Boolean unreachable) {
        this.unreachable = unreachable;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Returns the same field as getIsAssigned. It stays null when no is_assigned value was read
     * and no setter was called.
     */
    public Boolean isAssigned() {
        return isAssigned;
    }

    public void setIsAssigned(Boolean isAssigned) {
        this.isAssigned = isAssigned;
    }

    public String getAvatarThumbUrl() {
        return avatarThumbUrl;
    }

    public String getMemberPaymentStatus() {
        return memberPaymentStatus;
    }

    public void setMemberPaymentStatus(String memberPaymentStatus) {
        this.memberPaymentStatus = memberPaymentStatus;
    }

    public void setAvatarThumbUrl(String avatarThumbUrl) {
        this.avatarThumbUrl = avatarThumbUrl;
    }

    public String getPaidBy() {
        return paidBy;
    }

    public void setPaidBy(String paidBy) {
        this.paidBy = paidBy;
    }

    /**
     * Stores companyId as userId, along with the payment id and the two optional ids, then calls
     * put(). These are the same steps as sendNotification. A null team or event id is left out of
     * getRequestParams.
     */
    public void removePayer(long companyId, long paymentId, Long mTeamPaymentId, Long mEventPaymentId) {
        userId = companyId;
        pId = paymentId;
        teamPaymentId = mTeamPaymentId;
        eventPaymentId = mEventPaymentId;
        put();
    }

    /**
     * Stores the ids the same way as removePayer before calling put(). Any selection, variant or
     * reminder settings set earlier stay in the fields that getRequestParams reads.
     */
    public void sendNotification(long companyId, long paymentId, Long mTeamPaymentId, Long mEventPaymentId) {
        userId = companyId;
        pId = paymentId;
        teamPaymentId = mTeamPaymentId;
        eventPaymentId = mEventPaymentId;
        put();
    }

    /**
     * Takes the payment id from aPayments and leaves teamPaymentId and eventPaymentId as they
     * were, so values from an earlier call on the same object remain.
     */
    public void sendAllnotifications(long companyId, MAOPayments aPayments) {
        userId = companyId;
        pId = aPayments.getId();
        put();
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public int getPaidCount() {
        return paidCount;
    }

    public void setPaidCount(int paidCount) {
        this.paidCount = paidCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getpId() {
        return pId;
    }

    public void setpId(long pId) {
        this.pId = pId;
    }

    public int getOutstandingCount() {
        return outstandingCount;
    }

    public int getSubscriptionCount() {
        return subscriptionCount;
    }

    public void setSubscriptionCount(int subscriptionCount) {
        this.subscriptionCount = subscriptionCount;
    }

    public Long getTeamPaymentId() {
        return teamPaymentId;
    }

    public void setTeamPaymentId(Long teamPaymentId) {
        this.teamPaymentId = teamPaymentId;
    }

    public Long getMemberPaymentId() {
        return memberPaymentId;
    }

    public void setMemberPaymentId(Long memberPaymentId) {
        this.memberPaymentId = memberPaymentId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Sets userId, pId and notificationId, then calls put(). paymentVariantId keeps whatever it
     * held, so a non-zero value left by markAsPaid would still appear in getRequestParams.
     */
    public void markAsUnpaid(long userId, long pId, long notificationId) {
        this.userId = userId;
        this.pId = pId;
        this.notificationId = notificationId;

        put();
    }

    /**
     * Same as markAsUnpaid, but also stores paymentVariantId, which getRequestParams sends only
     * when it is non-zero.
     */
    public void markAsPaid(long userId, long pId, long notificationId, long paymentVariantId) {
        this.userId = userId;
        this.pId = pId;
        this.notificationId = notificationId;
        this.paymentVariantId = paymentVariantId;
        put();
    }

    /**
     * Returns nothing: it stores userId and merchantAccountId, then calls the inherited get().
     */
    public void getPayer(long userId, long  merchantAccountId) {
        this.userId = userId;
        this.merchantAccountId = merchantAccountId;

        this.get();
    }

    public List<PayerContactModel> getPayerContactList() {
        return payerContactList;
    }

    public void setPayerContactList(List<PayerContactModel> payerContactList) {
        this.payerContactList = payerContactList;
    }

    public long getPaymentVariantId() {
        return paymentVariantId;
    }

    public void setPaymentVariantId(long paymentVariantId) {
        this.paymentVariantId = paymentVariantId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Long getEventPaymentId() {
        return eventPaymentId;
    }

    public void setEventPaymentId(Long eventPaymentId) {
        this.eventPaymentId = eventPaymentId;
    }

    public String getStatus() {
        return status;
    }

    public Boolean getIsAssigned() {
        return isAssigned;
    }

    public Boolean getPaymentForm() {
        return paymentForm;
    }

    public void setPaymentForm(Boolean paymentForm) {
        this.paymentForm = paymentForm;
    }

    public String getPaymentStatusMessage() {
        return paymentStatusMessage;
    }

    public void setPaymentStatusMessage(String paymentStatusMessage) {
        this.paymentStatusMessage = paymentStatusMessage;
    }

    public String getPaymentStatusMessageEn() {
        return paymentStatusMessageEn;
    }

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    /**
     * Wraps the single selectedMembers id in a list so it is sent as a one-element JSON array,
     * e.g. 42 becomes [42]. The caller checks for null first.
     */
    private JSONArray getSelectedMembersInJSONArray() {
        List<Long> longs = new ArrayList<>();
        longs.add(selectedMembers);
        return new JSONArray(longs);
    }

    /**
     * Same as the member version, but for selectedPayers.
     */
    private JSONArray getSelectedPayersInJSONArray() {
        List<Long> longs = new ArrayList<>();
        longs.add(selectedPayers);
        return new JSONArray(longs);
    }

    /**
     * Every key is optional. team_id, payment_event_id and member_payment_id are added when their
     * ids are non-null, member_ids and payer_ids as one-element arrays, and payment_variant_id
     * when non-zero. The reminder keys go in only when resend is true. Any exception thrown while
     * filling the object is caught, and the object built so far is returned.
     */
    @Override
    protected JSONObject getRequestParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (getTeamPaymentId() != null) {
                jsonObject.put("team_id", getTeamPaymentId());
            }
            if (getEventPaymentId() != null) {
                jsonObject.put("payment_event_id", getEventPaymentId());
            }
            if (getMemberPaymentId() != null) {
                jsonObject.put("member_payment_id", getMemberPaymentId());
            }
            if (selectedMembers != null) {
                jsonObject.put("member_ids", getSelectedMembersInJSONArray());
            }
            if (selectedPayers != null) {
                jsonObject.put("payer_ids", getSelectedPayersInJSONArray());
            }
            if (paymentVariantId != 0) {
                jsonObject.put("payment_variant_id", paymentVariantId);
            }

            if (isResend()) {
                jsonObject.put("send_reminders", isResend());
                if (getEndDate() != null) {
                    // Integer division by 1000, e.g. 1999 gives "1". The result is sent as a
                    // string, not a number.
                    jsonObject.put("end_date", String.valueOf(getEndDate() / 1000));
                }
                if (getDaysInterval() != null) {
                    jsonObject.put("days_interval", getDaysInterval());
                }
            }
        } catch (Exception e) {
        }

        return jsonObject;
    }
}
