package com.sollario.livesdk.messaging.push

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.messaging.push.provider.AirshipPushProvider
import com.sollario.livesdk.messaging.push.provider.BrazePushProvider
import com.sollario.livesdk.messaging.push.provider.FirebasePushProvider
import com.sollario.livesdk.messaging.push.provider.OneSignalPushProvider
import com.sollario.livesdk.messaging.push.provider.PushProvider

/**
 * Central manager for push notification providers.
 *
 * Holds references to all supported [PushProvider] implementations (Firebase, Braze,
 * OneSignal, Airship) and delegates lifecycle events such as token refreshes and
 * incoming messages to the appropriate providers based on the current [AppConfig].
 */
class PushManager {
    /** Map of providers that have been successfully configured and are currently enabled. */
    val enabledProviders = linkedMapOf<String, PushProvider>()
    /** Map of all available providers, keyed by their provider ID constant. */
    private val pushProviders = linkedMapOf<String, PushProvider>()
    /** Flag indicating whether [setup] has been called at least once. */
    private var wasPushProviderSetup = false
    /** Flag indicating whether [init] has been called. */
    private var isPushManagerInit = false

    /**
     * Initialises the full set of supported push providers and registers them in [pushProviders].
     *
     * @param application The [Application] context.
     */
    fun init(application: Application) {
        // Insertion order in this linked map sets the order in which providers receive tokens, and
        // messages before setup.
        pushProviders.put(PushProviderType.FIREBASE, FirebasePushProvider())
        pushProviders.put(PushProviderType.BRAZE, BrazePushProvider(application))
        pushProviders.put(PushProviderType.ONE_SIGNAL, OneSignalPushProvider(application))
        pushProviders.put(PushProviderType.AIRSHIP, AirshipPushProvider(application))
        // Set only after every provider is constructed. If a constructor throws, the flag stays
        // false and the service retries init on the next message.
        isPushManagerInit = true
    }

    fun isPushManagerInitialised(): Boolean{
        return isPushManagerInit
    }

    /**
     * Configures only the push provider that matches the third-party SDK present in [appConfig].
     * Checks for a Braze, OneSignal, or Airship configuration in order; falls back to
     * Firebase if none of the third-party providers are configured.
     *
     * Previously activated providers are not disabled here.
     *
     * @param appConfig The current app configuration containing third-party push SDK settings.
     */
    fun setup(appConfig: AppConfig) {
        // Only the first matching config is used. An app with both Braze and OneSignal configs
        // enables Braze only. Firebase is used only when none of the three is present.
        if (appConfig.app?.brazeConfigs != null) {
            setupProvider(PushProviderType.BRAZE,appConfig)
        } else if (appConfig.app?.oneSignalConfig != null) {
            setupProvider(PushProviderType.ONE_SIGNAL,appConfig)
        } else if (appConfig.app?.airshipConfig != null){
            setupProvider(PushProviderType.AIRSHIP, appConfig)
        } else {
            setupProvider(PushProviderType.FIREBASE, appConfig)
        }
        // Set even when configure() returned false. From then on, messages go only to
        // enabledProviders, which may be empty.
        wasPushProviderSetup = true
    }

    /**
     * Looks up a provider by [type] in [pushProviders], configures it with [appConfig],
     * and adds it to [enabledProviders] if configuration succeeds.
     *
     * @param type The provider ID constant from [PushProviderType].
     * @param appConfig The app configuration used to initialise the provider.
     */
    private fun setupProvider(type: String, appConfig: AppConfig) {
        // An unknown type, or a call before init while the map is empty, enables nothing.
        pushProviders[type]?.let {
            firebaseProvider ->
            if (firebaseProvider.configure(appConfig)) {
                // put replaces any earlier entry for the same type, so repeated setup never
                // duplicates a provider.
                enabledProviders.put(type, firebaseProvider)
            }
        }
    }

    /**
     * Disables push notifications on all enabled providers and clears [enabledProviders].
     */
    fun disablePush() {
        enabledProviders.forEach {
            it.value.disable()
        }
        // pushProviders is untouched, so tokens still reach every provider. Once setup has run,
        // later messages reach no provider until setup runs again.
        enabledProviders.clear()
    }

    /**
     * Called when a new FCM registration token is received.
     * Forwards the token to all providers in [pushProviders], not just enabled ones.
     *
     * @param token The newly generated FCM registration token.
     */
    fun onNewToken(token: String) {
        // Providers that were never configured also receive the token.
        pushProviders.forEach {
            it.value.onNewToken(token)
        }
    }

    /**
     * Called when a new FCM message is received.
     * If setup has been completed, only [enabledProviders] receive the message.
     * Otherwise all providers in [pushProviders] receive it.
     *
     * @param context The application [Context].
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    fun onMessageReceived(context: Context, message: RemoteMessage) {
        // Before setup, every registered provider sees the message.
        if (wasPushProviderSetup) {
            enabledProviders.forEach {
                it.value.onMessageReceived(context, message)
            }
        } else {
            pushProviders.forEach {
                it.value.onMessageReceived(context, message)
            }
        }
    }

    /**
     * Notifies all enabled providers that the user has selected [topic].
     *
     * @param topic The push topic / channel name selected by the user.
     */
    fun onTopicSelected(topic: String) {
        enabledProviders.forEach {
            // Being in enabledProviders is not enough. A provider whose isEnabled() is false is
            // skipped.
            if (it.value.isEnabled()) {
                it.value.onTopicSelected(topic)
            }
        }
    }

    /**
     * Notifies all enabled providers that the user has unselected [topic].
     *
     * @param topic The push topic / channel name being removed.
     */
    fun onTopicUnselected(topic: String) {
        enabledProviders.forEach {
            if (it.value.isEnabled()) {
                it.value.onTopicUnselected(topic)
            }
        }
    }

    /**
     * Associates the current user with [email] identifier on all enabled providers.
     *
     * @param email The user's email address, or null.
     */
    fun updateUserId(email: String?) {
        // Unlike the topic calls, this does not check isEnabled(). A null email is passed through
        // as is.
        enabledProviders.forEach {
            it.value.updateUserId(email)
        }
    }

    /**
     * Requests the [Manifest.permission.POST_NOTIFICATIONS] permission on Android 13+.
     * The request is only launched if the permission is not yet granted and no
     * rationale should be shown.
     *
     * On Android below 13 this is a no-op.
     *
     * @param activity The [Activity] context used to check and request the permission.
     * @param resultLauncher An [ActivityResultLauncher] registered in the calling Activity
     *                       to handle the permission result.
     */
    fun askNotificationPermission(activity: Activity, resultLauncher: ActivityResultLauncher<String>) {
        // Any exception is printed and swallowed, and the launcher is not called.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale should be shown, nothing is launched, so the caller
                    // receives no result callback.
                    if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        resultLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
            }
        } catch (exception: Exception){
            exception.printStackTrace()
        }
    }

    /**
     * Checks whether notifications are currently enabled on the device.
     *
     * @param activity The [Context] used to check permission status.
     * @return True if notifications are currently allowed; false otherwise.
     */
    fun areNotificationsEnabled(activity: Context): Boolean {

        var isEnabled = true;

        // Check if notifications are enabled
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED) {
                isEnabled = false;
            }
        }else {

            val notificationManager =
                activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            isEnabled = notificationManager.areNotificationsEnabled()

            if (isEnabled){
                // Make sure each channel isnt disabled
                notificationManager.notificationChannels.forEach {
                    // A single channel with IMPORTANCE_NONE makes the whole result false.
                    if(it.importance == NotificationManager.IMPORTANCE_NONE){
                        isEnabled = false
                        return isEnabled;
                    }
                }
            }
        }
        return isEnabled
    }

    companion object {

        /**
         * The first read is unlocked. The synchronized block re-checks so that only one instance
         * is ever created.
         */
        @Volatile
        private var instance: PushManager? = null

        fun getInstance(): PushManager {
            return instance
                ?: synchronized(this) {
                instance ?: PushManager().also { instance = it }
            }
        }
    }
}
