package net.quaralio.android.app.utils;

import net.quaralio.android.app.models.ContactNotification;
import net.quaralio.android.app.models.Notification;

public class SmsSettingsUtils {
    public SmsSettingsUtils() {
    }

    /**
     * The method checks the Sms settings of the notification in order to determine and return number of sms messages
     * to be sent to receivers.
     */
    public static int getNumberOfSmsForSending(Notification notification) {
        int numberOfSentSms = 0;
        if (notification.isSendSms()) {
            numberOfSentSms += 1;
        }
        if (notification.getContactNotifications() != null && notification.getContactNotifications().size() > 0) {
            for (ContactNotification contact : notification.getContactNotifications()) {
                if (contact.getSendSms()) {
                    numberOfSentSms += 1;
                }
            }
        }
        return numberOfSentSms;
    }
}
