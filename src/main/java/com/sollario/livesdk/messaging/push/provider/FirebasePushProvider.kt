/*
 * Default push provider that keeps the device token, chosen topics, user id and an enabled flag in
 * memory, and turns each received message into a system notification. Its configure enables it
 * unconditionally; subclasses override configure so they enable only when their own config section
 * is present. A message's data pairs are copied as extras onto the app's launch intent, which
 * becomes the notification's tap action.
 */
package com.sollario.livesdk.messaging.push.provider

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.sollario.livesdk.appconfig.AppConfig

/**
 * The default push system. A message is shown as a notification whose tap starts the app with the
 * message's data as extras, where the deep-link handling reads them.
 */
open class FirebasePushProvider : PushProvider {
    protected var enabled = false
    /**
     * A linked set keeps topics in the order chosen and ignores a topic added twice; removing a
     * topic not present changes nothing.
     */
    val topics = linkedSetOf<String>()
    var token: String? = null
        protected set
    override var userId: String? = null
        protected set

    override fun configure(appConfig: AppConfig): Boolean {
        enabled = true
        return enabled
    }

    override fun disable() {
        enabled = false
    }

    override fun isEnabled(): Boolean = enabled

    override fun onNewToken(token: String) {
        this.token = token
    }

    override fun onTopicSelected(topic: String) {
        topics.add(topic)
    }

    override fun onTopicUnselected(topic: String) {
        topics.remove(topic)
    }

    override fun updateUserId(email: String?) {
        userId = email
    }

    override fun onMessageReceived(context: Context, message: RemoteMessage) {
        // When the package has no launch intent there is nothing to open, so the message is
        // dropped without a notification.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        message.data?.forEach { (key, value) -> launch.putExtra(key, value) }
        val manager = NotificationManagerCompat.from(context)
        // The extras are filled first, but nothing is posted when the user has turned
        // notifications off for the app.
        if (!manager.areNotificationsEnabled()) return
        // Notification channels exist only from Android 8 (API 26) on; creating a channel whose id
        // already exists does not add another, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // The current time in milliseconds, cut down to an Int, serves as both the notification id
        // and the PendingIntent request code, so two messages arriving in different milliseconds
        // show as separate notifications with separate tap intents instead of replacing each
        // other.
        val id = System.currentTimeMillis().toInt()
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(message.notification?.title ?: context.applicationInfo.loadLabel(context.packageManager))
            .setContentText(message.notification?.body)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(id, notification)
    }

    companion object {
        const val CHANNEL_ID = "push_notifications"
    }
}
