/*
 * Holds the notification choices for one team message: the member, the status and a list of
 * contacts with their channels. getRequestParams turns these into a request body made of the
 * inherited id, the team notify-list flag and each contact's own request params. isUnreachable
 * looks across the same contact list.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageNotification extends BaseModel {

    private static final long serialVersionUID = -4824872670941200022L;

    @JsonProperty("status")
    private String status;

    @JsonProperty("users")
    private List<ContactNotification> contactNotification;

    @JsonProperty("teamtalk_id")
    private long messageId;

    @JsonProperty("team_id")
    private long teamId;

    @JsonProperty("full_name")
    private String memberFullName;

    /**
     * Has no JSON name; it is set through setOnTeamNotifyList and sent as "send".
     */
    private boolean isOnTeamNotifyList;

    /**
     * Builds the users array from each contact's getRequestParams, in list order. A null or empty
     * list gives [] rather than leaving the key out.
     */
    private JSONArray getContatcNotificationsInJson() {
        JSONArray array = new JSONArray();

        if (contactNotification != null && contactNotification.size() > 0) {
            for (ContactNotification contactNotification : contactNotification) {
                array.put(contactNotification.getRequestParams());
            }
        }
        return array;
    }

    public List<ContactNotification> getContactNotification() {
        return contactNotification;
    }

    public String getMemberFullName() {
        return memberFullName;
    }

    public long getMessageId() {
        return messageId;
    }

    @Override
    public JSONObject getRequestParams() {
        JSONObject notifications = new JSONObject();
        try {
            // The id comes from the inherited getId, not from messageId or teamId.
            notifications.put("id", getId());
            notifications.put("send", isOnTeamNotifyList());
            notifications.put("users", getContatcNotificationsInJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notifications;
    }

    public String getStatus() {
        return status;
    }

    public long getTeamId() {
        return teamId;
    }

    public boolean isOnTeamNotifyList() {
        return isOnTeamNotifyList;
    }

    /**
     * Returns true unless some contact can receive push, email or SMS. A null or empty list counts
     * as unreachable, and so do, for example, two contacts with every channel off.
     */
    public boolean isUnreachable() {
        if (getContactNotification() != null) {
            for (ContactNotification contact : getContactNotification()) {
                if (contact.getCanReceivePushNotification() || contact.getCanReceiveEmail() || contact.getCanReceiveSms()) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setContactNotification(List<ContactNotification> contactNotification) {
        this.contactNotification = contactNotification;
    }

    public void setMemberFullName(String memberName) {
        this.memberFullName = memberName;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setOnTeamNotifyList(boolean isOnTeamNotifyList) {
        this.isOnTeamNotifyList = isOnTeamNotifyList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }
}
