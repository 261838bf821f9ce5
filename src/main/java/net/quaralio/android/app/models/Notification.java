/*
 * Holds one member's invitation status for an event: status, availability and lineup flags, the
 * meetup choice, and the member's contacts with their notification channels. Each action method
 * builds a small JSON body and stores it with setRequestParams. It also stores an action name with
 * setPostAction, then calls the inherited post() or put(), and getRequestParams parses the stored
 * body back. Since the body lives in one field, each action replaces the previous one's. The
 * canReceive methods look only at the first contact, while the isAny methods look at all of them.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import net.quaralio.android.framework.rest.core.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends BaseModel {

    /**
     * Named values for the status strings; compare them with equals, since status is a String.
     */
    public static final String STATUS_ACCEPTED = "accepted";
    public static final String STATUS_DECLINED = "declined";
    public static final String STATUS_EXPIRED = "expired";
    public static final String STATUS_QUEUED = "queued";
    public static final String STATUS_SENT = "sent";
    public static final String STATUS_UNSENT = "unsent";
    public static final String STATUS_VIEWED = "viewed";

    private static final long serialVersionUID = 5654957719609031763L;

    @JsonProperty("member_id")
    private long memberId;

    @JsonProperty("status")
    private String status;

    @JsonProperty("current_status")
    private String currentStatus;

    @JsonProperty("team_groups")
    private TeamGroup[] teamGroups;

    @JsonProperty("groups_id")
    private List<Integer> groupIds;

    @JsonProperty("is_available")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean isAvailable;

    @JsonProperty("is_on_standby")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean isOnStandby;

    @JsonProperty("avatar_url")
    private String avatarUrl;

    /**
     * Holds the last action's request body as JSON text. The empty default makes getRequestParams
     * return an empty object.
     */
    private String requestParams = "";

    /**
     * Has no JSON name; each action method sets it before calling post() or put().
     */
    private String postAction;
    private String message;
    @JsonProperty("reason")
    private String reason;

    @JsonProperty("full_name")
    private String memberFullName;

    @JsonProperty("team_id")
    private long teamId;

    @JsonProperty("users")
    private List<ContactNotification> contactNotifications;

    @JsonProperty("is_in_lineup")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean isInLineup;

    @JsonProperty("team_total_sms_available")
    private long teamTotalSmsAvailable;

    @JsonProperty("event_id")
    private long eventId;
    
    @JsonProperty("meetup")
    private boolean meetup;

    /**
     * Whether the member's own SMS is sent; the contacts carry their own flags.
     */
    @JsonProperty("send_sms_on")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean sendSms;

    /**
     * Checks only the first contact. An empty list gives false, and a null list throws
     * NullPointerException; canReceivePushNotification and canReceiveSms follow the same rule.
     */
    public Boolean canReceiveEmail() {
        if(getContactNotifications().size()<=0){
            return false;
        }
        return getContactNotifications().get(0).getCanReceiveEmail();
    }

    public Boolean canReceivePushNotification() {
        if(getContactNotifications().size()<=0){
            return false;
        }
        return getContactNotifications().get(0).getCanReceivePushNotification();
    }

    public Boolean canReceiveSms() {
        if(getContactNotifications().size()<=0){
            return false;
        }
        return getContactNotifications().get(0).getCanReceiveSms();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public List<ContactNotification> getContactNotifications() {
        return contactNotifications;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public long getEventId() {
        return eventId;
    }

    public List<Integer> getGroupIds() {
        return groupIds;
    }

    public String getMemberFullName() {
        return memberFullName;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getMessage() {
        return message;
    }

    protected String getPostAction() {
        return postAction;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public TeamGroup[] getTeamGropus() {
        return teamGroups;
    }

    public long getTeamId() {
        return teamId;
    }

    public long getTeamTotalSmsAvailable() {
        return teamTotalSmsAvailable;
    }

    /**
     * Unlike canReceiveEmail, this scans every contact and returns true at the first one that can
     * receive email. An empty list gives false.
     */
    public Boolean isAnyContactCanReceiveEmail() {
        for (ContactNotification contactNotification : getContactNotifications()) {
            if (contactNotification.getCanReceiveEmail()) {
                return true;
            }
        }

        return false;
    }

    public Boolean isAnyContactCanReceivePushNotification() {
        for (ContactNotification contactNotification : getContactNotifications()) {
            if (contactNotification.getCanReceivePushNotification()) {
                return true;
            }
        }

        return false;
    }

    public Boolean isAnyContactCanReceiveSms() {
        for (ContactNotification contactNotification : getContactNotifications()) {
            if (contactNotification.getCanReceiveSms()) {
                return true;
            }
        }

        return false;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isInLineup() {
        return isInLineup;
    }
    
    public boolean isMeetup() {
        return meetup;
    }


    public boolean isOnStandby() {
        return isOnStandby;
    }

    // true when no contact that can receive sms can also receive push notifications or email
    public boolean isSmsOnly() {
        // With no SMS-capable contact the result is false. For example, [SMS only, email only]
        // gives true because the email contact lacks SMS, while [SMS and push] gives false.
        if (isAnyContactCanReceiveSms()) {
            for (ContactNotification contact : contactNotifications) {
                if (contact.getCanReceiveSms() && (contact.getCanReceivePushNotification() || contact.getCanReceiveEmail())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Built from the first-contact checks, so a second contact with a working channel does not
     * change the result.
     */
    public Boolean isUnreachable() {
        return !canReceivePushNotification() && !canReceiveEmail() && !canReceiveSms();
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setContactNotifications(List<ContactNotification> contactNotifications) {
        this.contactNotifications = contactNotifications;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setInLineup(boolean isInLineup) {
        this.isInLineup = isInLineup;
    }

    /**
     * Sets the same field as setOnStandby.
     */
    public void setInStandby(boolean isOnStandby) {
        this.isOnStandby = isOnStandby;
    }

    public void setMeetup(boolean meetup) {
        this.meetup = meetup;
    }
    public void setMemberFullName(String memberName) {
        this.memberFullName = memberName;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnStandby(boolean isOnStandby) {
        this.isOnStandby = isOnStandby;
    }

    public boolean isSendSms() {
        return sendSms;
    }

    public void setSendSms(boolean sendSms) {
        this.sendSms = sendSms;
    }

    /**
     * Sends the body stored by setRequestParams; empty until an action has set one.
     */
    @Override
    protected JSONObject getRequestParams() {
        try {
            // JSON text that fails to parse prints a stack trace and yields an empty object, so
            // callers always get a non-null JSONObject.
            return requestParams.length() > 0 ? new JSONObject(requestParams) : new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Accepts the invitation, with the meetup choice.
     */
    public void postAccept() {
        JSONObject params = new JSONObject();
        try {
            // meetup is a primitive, so this key is always sent, as false unless setMeetup changed
            // it.
            params.put("meetup", meetup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The action name and body are both stored before post() is called, and this body replaces
        // any earlier one.
        setPostAction("accept");
        setRequestParams(params);
        post();
    }

    /**
     * Declines the invitation with the reason set by setReason, if any.
     */
    public void postDecline() {
        JSONObject params = new JSONObject();
        try {
            // A null reason is dropped by org.json, which leaves the body as {}.
            params.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setPostAction("decline");
        setRequestParams(params);
        post();
    }

    /**
     * Each move sends its destination under "to": "team" for the lineup, "alternates" for standby
     * and "available_squad" for the squad.
     */
    public void postMoveToLineUp() {
        postMove("team");
    }

    public void postMoveToStandby() {
        postMove("alternates");
    }

    public void postMoveToSquad() {
        postMove("available_squad");
    }

    private void postMove(String to) {
        JSONObject params = new JSONObject();
        try {
            params.put("to", to);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setPostAction("move");
        setRequestParams(params);
        post();
    }

    /**
     * toggle_to is sent as the string "true", as ContactNotification does.
     */
    public void putReceiveSmsOn() {
        putNotifyByPhone("true");
    }

    /**
     * Sends the string "false", matching putReceiveSmsOn.
     */
    public void putReceiveSmsOff() {
        putNotifyByPhone("false");
    }

    private void putNotifyByPhone(String toggleTo) {
        JSONObject params = new JSONObject();
        try {
            params.put("toggle_to", toggleTo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other actions, this one is sent with put() rather than post().
        setPostAction("update_notify_by_phone");
        setRequestParams(params);
        put();
    }

    protected void setPostAction(String postAction) {
        this.postAction = postAction;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReceiveSms(Boolean shouldReceiveSms) {
        // Changes only the first contact's sendSms, and an empty list throws
        // IndexOutOfBoundsException. This method makes no request itself.
        getContactNotifications().get(0).setSendSms(shouldReceiveSms);
    }

    protected void setRequestParams(JSONObject params) {
        // Stores the body as text, which getRequestParams parses back on each call.
        requestParams = params.toString();
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public boolean shouldReceiveSms() {
        // Starts true and turns false if any SMS-capable contact has sendSms off. Contacts without
        // SMS are ignored and an empty list gives true; for example, [SMS with send on, SMS with
        // send off] gives false. A null list throws NullPointerException.
        boolean receiveSms = true;
        for (ContactNotification contactNotification : contactNotifications) {
            if (contactNotification.getCanReceiveSms() && !contactNotification.getSendSms()) {
                receiveSms = false;
            }
        }
        return receiveSms;
    }

}
