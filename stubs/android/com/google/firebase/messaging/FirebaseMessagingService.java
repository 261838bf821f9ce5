// Stand-in for Firebase Cloud Messaging (not served by any reachable registry): the base of the
// app's messaging service. No push service delivers anything here; whoever plays the host hands a
// new token to onNewToken and a message to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
