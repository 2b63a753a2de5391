// Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase:firebase-messaging).
// Nothing delivers pushes here; the app's subclass gets tokens and messages only if something
// calls these methods.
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
