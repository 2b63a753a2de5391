package com.sollario.livesdk.messaging.push.provider

import android.app.Application
import com.sollario.livesdk.appconfig.AppConfig

/**
 * OneSignal push: chosen when the config holds app.oneSignalConfig. The vendor SDK is not in the build, so
 * messages are shown the way FirebasePushProvider shows them.
 */
class OneSignalPushProvider(private val application: Application) : FirebasePushProvider() {
    override fun configure(appConfig: AppConfig): Boolean {
        enabled = appConfig.app?.oneSignalConfig != null
        return enabled
    }
}
