// Stand-in for Firebase Cloud Messaging (not served by any reachable registry): no push service,
// so no token is ever issued.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new Task<>(null, new IllegalStateException("Firebase Cloud Messaging is not available"));
    }
}
