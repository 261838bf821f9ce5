/*
 * Builds notifications from one shared builder and posts them by id: createBuilder makes sure the
 * channel exists and sets the title, the create methods add icon, text, progress and dismiss
 * behaviour, and showNotification posts the result, where posting again with the same id updates
 * the notification already shown.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Builds and shows the status-bar notifications of background work, such as gallery uploads. The
 * channel is created on first use, named after the app.
 */
public class NotificationHelper {

    private static NotificationCompat.Builder createBuilder(Context context, String title, String channelId) {
        // Channels exist only from Android 8; below it the compat builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // An existing channel is left as is, so settings the user changed on it stay.
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                // Low importance: the notification appears without sound.
                manager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW));
            }
        }
        // setOnlyAlertOnce keeps repeated updates under one id, such as progress steps, from
        // alerting again.
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setOnlyAlertOnce(true);
    }

    /**
     * A dismissible notification can be swiped away and goes when tapped; otherwise it stays, as
     * the one of a running upload does.
     */
    public static Notification createNotification(Context context, String title, boolean dismissible, String channelId) {
        return createBuilder(context, title, channelId)
                .setSmallIcon(dismissible ? android.R.drawable.stat_sys_upload_done : android.R.drawable.stat_sys_upload)
                .setAutoCancel(dismissible)
                .setOngoing(!dismissible)
                .build();
    }

    /**
     * progress is a percentage.
     */
    public static Notification createProgressNotification(Context context, String title, String text, int progress, String channelId) {
        // setProgress with max 100 draws a determinate bar, so progress 40 fills two fifths of it.
        return createBuilder(context, title, channelId)
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setProgress(100, progress, false)
                .setOngoing(true)
                .build();
    }

    /**
     * Max and progress 0 with indeterminate true give a moving bar with no percentage, for work of
     * unknown length.
     */
    public static Notification createIndeterminateNotification(Context context, String title, String channelId) {
        return createBuilder(context, title, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setProgress(0, 0, true)
                .setOngoing(true)
                .build();
    }

    public static Notification createErrorNotification(Context context, String title, String text, boolean dismissible, String channelId) {
        // Same dismiss rules as createNotification, with an error icon and a text line.
        return createBuilder(context, title, channelId)
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setAutoCancel(dismissible)
                .setOngoing(!dismissible)
                .build();
    }

    /**
     * A push message: tapping it opens the given intent and dismisses it.
     */
    public static Notification createPushNotification(Context context, String title, String text, PendingIntent tap, String channelId) {
        // Not set ongoing, so a push can be swiped away.
        return createBuilder(context, title, channelId)
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
    }

    public static void showNotification(Context context, Notification notification, int id) {
        // The caller picks the id: reusing it replaces the earlier notification, a new one adds
        // another.
        NotificationManagerCompat.from(context).notify(id, notification);
    }
}
