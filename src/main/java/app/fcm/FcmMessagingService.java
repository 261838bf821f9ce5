/*
 * Turns incoming data messages into tappable push notifications and passes refreshed registration
 * tokens on to FcmClientRegistrar.
 */
package app.fcm;

import android.app.PendingIntent;
import android.content.Intent;

import app.util.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.quaralio.android.R;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.activities.NotificationResolverActivity;

/**
 * The app's Firebase messaging service: a new token goes to FcmClientRegistrar, and a data message
 * becomes a notification whose tap opens NotificationResolverActivity with the message's data.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        FcmClientRegistrar.INSTANCE.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        Intent intent = new Intent(this, NotificationResolverActivity.class);
        // Each data pair becomes a string extra under the same key for the resolver activity.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The counter value serves both as the PendingIntent request code and as the notification
        // id.
        int id = QuaralioApplication.nextCounter();
        // FLAG_UPDATE_CURRENT swaps in the new extras if an intent with that request code is still
        // pending; FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent tap = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The alert entry is the body; a message without it gets a notification with no text line.
        NotificationHelper.showNotification(this,
                NotificationHelper.createPushNotification(this, getString(R.string.app_name), data.get("alert"), tap, "net.quaralio.net.NotificationChannelPushId"), id);
    }
}
