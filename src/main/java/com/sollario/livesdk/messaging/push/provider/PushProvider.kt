package com.sollario.livesdk.messaging.push.provider

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.sollario.livesdk.appconfig.AppConfig

/**
 * One push system that PushManager picks from the app config.
 */
interface PushProvider {
    /** The user the pushes are addressed to (set by updateUserId). */
    val userId: String?
    /** True when the config selects this provider and it is now enabled. */
    fun configure(appConfig: AppConfig): Boolean
    fun disable()
    fun isEnabled(): Boolean
    fun onNewToken(token: String)
    fun onMessageReceived(context: Context, message: RemoteMessage)
    fun onTopicSelected(topic: String)
    fun onTopicUnselected(topic: String)
    fun updateUserId(email: String?)
}
