/*
 * Notification settings for one contact, read from JSON by Jackson, with the nullable reach flags
 * shown as false when missing. isSmsOnly and isUnreachable combine those three flags.
 * getRequestParams returns a body stored with setRequestParams if there is one, and otherwise
 * builds a default body. The SMS toggle methods store a toggle body and then call the inherited
 * put().
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactNotification extends BaseModel {

    @JsonProperty("can_receive_sms")
    private Boolean canReceiveSms;

    @JsonProperty("can_receive_email")
    private Boolean canReceiveEmail;

    @JsonProperty("can_receive_push_notification")
    private Boolean canReceivePushNotification;

    @JsonProperty("resend")
    private Boolean resend;

    @JsonProperty("resend_sms")
    private Boolean resendSms;

    @JsonProperty("resend_email")
    private Boolean resendEmail;

    @JsonProperty("resend_pn")
    private Boolean resendPushNotification;

    @JsonProperty("user_id")
    private Long userId;

    @JsonProperty("member_id")
    private Long memberId;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("email")
    private String email;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("notification_id")
    private Long notificationId;

    @JsonProperty("send_sms_on")
    private Boolean sendSms;

    /**
     * These ids have no JSON key and are set only through their setters.
     */
    private long messageId;
    private Long eventId;
    private Long teamId;

    /**
     * Once set, this overrides the default body built in getRequestParams.
     */
    private JSONObject requestParams;

    /**
     * This getter and the other two reach getters turn a null flag into false, so the combined
     * checks below never unbox null.
     */
    public Boolean getCanReceiveEmail() {
        return canReceiveEmail != null ? canReceiveEmail : false;
    }

    public Boolean getCanReceivePushNotification() {
        return canReceivePushNotification != null ? canReceivePushNotification : false;
    }

    public Boolean getCanReceiveSms() {
        return canReceiveSms != null ? canReceiveSms : false;
    }

    public Long getEventId() {
        return eventId;
    }

    public String getFullName() {
        return firstName + " " + lastName;
    }

    public Long getMemberId() {
        return memberId;
    }

    public long getMessageId() {
        return messageId;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    @Override
    public JSONObject getRequestParams() {

        // A stored body, such as the one left by putReceiveSmsOn, keeps being returned until
        // setRequestParams(null) clears it.
        if (requestParams != null) {
            return requestParams;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            // org.json drops keys whose value is null. send_sms_on is always present as a boolean
            // because getSendSms defaults to false.
            jsonObject.put("id", getId());
            jsonObject.put("user_id", getUserId());
            jsonObject.put("notification_id", getNotificationId());
            jsonObject.put("send_sms_on", getSendSms());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public Boolean getResend() {
        return resend;
    }

    public Boolean getResendEmail() {
        return resendEmail;
    }

    public Boolean getResendPushNotification() {
        return resendPushNotification;
    }

    public Boolean getResendSms() {
        return resendSms;
    }

    public Boolean getSendSms() {
        return sendSms != null ? sendSms : false;
    }

    public Long getTeamId() {
        return teamId;
    }

    public Long getUserId() {
        return userId;
    }

    public boolean isSmsOnly() {
        // True only when SMS is available and neither push nor email is. For example sms true,
        // push null and email false gives true.
        return (getCanReceiveSms() && (!getCanReceivePushNotification() && !getCanReceiveEmail()));
    }

    public Boolean isUnreachable() {
        // True when none of the three channels is available; a null flag counts as unavailable.
        return (!getCanReceivePushNotification() && !getCanReceiveEmail() && !getCanReceiveSms());
    }

    public void putReceiveSmsOff() {

        // Body is {"user_id":..., "toggle_to":"false"}, with the toggle value sent as a string
        // rather than a JSON boolean.
        JSONObject requestParams = new JSONObject();

        try {
            requestParams.put("user_id", getUserId());
            requestParams.put("toggle_to", "false");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stored before put() so that any later getRequestParams call returns this toggle body
        // rather than the default one.
        setRequestParams(requestParams);
        put();
    }

    public void putReceiveSmsOn() {

        // Same as the off toggle except toggle_to is the string "true".
        JSONObject requestParams = new JSONObject();

        try {
            requestParams.put("user_id", getUserId());
            requestParams.put("toggle_to", "true");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        setRequestParams(requestParams);
        put();
    }

    public void setCanReceiveEmail(Boolean canReceiveEmail) {
        this.canReceiveEmail = canReceiveEmail;
    }

    public void setCanReceivePushNotification(Boolean canReceivePushNotification) {
        this.canReceivePushNotification = canReceivePushNotification;
    }

    public void setCanReceiveSms(Boolean canReceiveSms) {
        this.canReceiveSms = canReceiveSms;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }

    public void setResend(Boolean resend) {
        this.resend = resend;
    }

    public void setResendEmail(Boolean resendEmail) {
        this.resendEmail = resendEmail;
    }

    public void setResendPushNotification(Boolean resendPushNotification) {
        this.resendPushNotification = resendPushNotification;
    }

    public void setResendSms(Boolean resendSms) {
        this.resendSms = resendSms;
    }

    public void setSendSms(Boolean sendSms) {
        this.sendSms = sendSms;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
