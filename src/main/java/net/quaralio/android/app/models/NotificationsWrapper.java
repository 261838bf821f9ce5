/*
 * Builds the JSON body that carries the SMS setting of several notifications, and of their users,
 * in one request. It does this by overriding getRequestParams instead of using Jackson
 * annotations.
 */
package net.quaralio.android.app.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Posts the SMS settings of all notifications of one event at once:
 * {"notifications":[{"id":n,"send_sms_on":b,"users":[{id, user_id, notification_id, send_sms_on}, ...]}, ...]}.
 */
public class NotificationsWrapper extends BaseModel {

    private static final long serialVersionUID = 1L;

    private List<Notification> notifications;
    private long eventId;
    private Long teamId;

    public NotificationsWrapper(List<Notification> notifications, long eventId, Long teamId) {
        this.notifications = notifications;
        this.eventId = eventId;
        this.teamId = teamId;
    }

    @Override
    protected JSONObject getRequestParams() {
        JSONObject params = new JSONObject();
        JSONArray notificationsArray = new JSONArray();
        try {
            // A null notifications list throws NullPointerException here. That happens outside the
            // catch, which only handles JSONException.
            for (Notification notification : notifications) {
                JSONObject notificationObject = new JSONObject();
                notificationObject.put("id", notification.getId());
                notificationObject.put("send_sms_on", notification.isSendSms());
                JSONArray users = new JSONArray();
                // A notification without contact entries still gets an empty users array instead
                // of no key at all.
                if (notification.getContactNotifications() != null) {
                    for (ContactNotification contact : notification.getContactNotifications()) {
                        // Each contact supplies its own JSON object, so the field names inside
                        // users come from ContactNotification.
                        users.put(contact.getRequestParams());
                    }
                }
                notificationObject.put("users", users);
                notificationsArray.put(notificationObject);
            }
            params.put("notifications", notificationsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
