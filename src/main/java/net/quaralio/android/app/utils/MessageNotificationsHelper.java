/*
 * Maps a notification delivery status string from the server to a localized label from string
 * resources. The lookup ignores case, so "SENT" and "sent" both give the sent label.
 */
package net.quaralio.android.app.utils;

import android.content.Context;

import net.quaralio.android.R;

public class MessageNotificationsHelper {

    public static String getNotificationStatusTranslated(String notificationStatus, Context context) {

        // Unknown statuses are returned unchanged
        String translatedStatus = notificationStatus;
        // A null status yields an empty string rather than a label.
        if (notificationStatus == null) {
            translatedStatus = "";
        } else if (notificationStatus.equalsIgnoreCase("accepted")) {
            translatedStatus = context.getString(R.string.accepted_label1);
        } else if (notificationStatus.equalsIgnoreCase("declined")) {
            translatedStatus = context.getString(R.string.declined_label1);
        } else if (notificationStatus.equalsIgnoreCase("viewed")) {
            translatedStatus = context.getString(R.string.viewed_label);
        } else if (notificationStatus.equalsIgnoreCase("sent")) {
            translatedStatus = context.getString(R.string.sent_label);
        } else if (notificationStatus.equalsIgnoreCase("unsent")) {
            // The value "unsent" maps to the not-sent label.
            translatedStatus = context.getString(R.string.not_sent1);
        } else if (notificationStatus.equalsIgnoreCase("expired")) {
            translatedStatus = context.getString(R.string.expired);
        } else if (notificationStatus.equalsIgnoreCase("queued")) {
            translatedStatus = context.getString(R.string.queued);
        }
        return translatedStatus;
    }
}
