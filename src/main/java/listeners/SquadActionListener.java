/*
 * Callbacks a host implements for squad member entries: three move a Notification between squad,
 * lineup and standby, others send notifications or toggle SMS, and isEditMode is a query rather
 * than an event.
 */
package listeners;

import net.quaralio.android.app.models.ContactNotification;
import net.quaralio.android.app.models.Notification;

/**
 * Actions on the members of an event's squad, lineup and standby lists.
 */
public interface SquadActionListener {

    void onMoveToSquad(Notification notification);

    void onMoveToLineup(Notification notification);

    void onMoveToStandby(Notification notification);

    void onSendNotification(Notification notification);

    void showNotificationOptions(Notification notification);

    void notifyByPhone(Notification notification, boolean sendSms);

    void onSmsChanged(ContactNotification contactNotification, boolean sendSms);

    boolean isEditMode();
}
