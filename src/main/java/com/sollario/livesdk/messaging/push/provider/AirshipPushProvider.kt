package com.sollario.livesdk.messaging.push.provider

import android.app.Application
import com.sollario.livesdk.appconfig.AppConfig

/**
 * Airship push: chosen when the config holds app.airshipConfig. The vendor SDK is not in the build, so
 * messages are shown the way FirebasePushProvider shows them.
 */
class AirshipPushProvider(private val application: Application) : FirebasePushProvider() {
    override fun configure(appConfig: AppConfig): Boolean {
        enabled = appConfig.app?.airshipConfig != null
        return enabled
    }
}
