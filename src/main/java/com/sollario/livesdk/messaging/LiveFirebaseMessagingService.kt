package com.sollario.livesdk.messaging

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sollario.livesdk.messaging.push.PushManager
import com.sollario.timessdk.SdkManagerInstance

/**
 * [FirebaseMessagingService] implementation for receiving push notifications.
 */
class LiveFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called if the FCM registration token is updated.
     * Stores the refreshed token and notifies the [PushManager].
     *
     * @param token The new FCM registration token.
     */
    override fun onNewToken(token: String) {
        Log.d(javaClass.simpleName, "Refreshed FCM token")
        // If getInstance() returns null, the token is not stored here but is still passed to
        // PushManager below.
        SdkManagerInstance.getInstance()?.fcmToken = token
        // The manager is not initialised on this path, so before init the token reaches no
        // provider.
        PushManager.getInstance().onNewToken(token)
    }

    /**
     * Called when a new FCM message is received.
     * Initialises the [PushManager] if it has not been initialised yet and hands the
     * message off to [PushManager].
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        Log.d(javaClass.simpleName, "notification received: ${message.notification?.title}, with data: ${message.data}")
        // This service can run before the app has initialised PushManager. Without this step the
        // provider map would be empty and no provider would get the message.
        if (!PushManager.getInstance().isPushManagerInitialised()) {
            PushManager.getInstance().init(getApplication())
        }
        PushManager.getInstance().onMessageReceived(this, message)
    }
}
