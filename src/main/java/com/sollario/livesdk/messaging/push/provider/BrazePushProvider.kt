package com.sollario.livesdk.messaging.push.provider

import android.app.Application
import com.sollario.livesdk.appconfig.AppConfig

/**
 * Braze push: chosen when the config holds app.brazeConfigs. The vendor SDK is not in the build, so
 * messages are shown the way FirebasePushProvider shows them.
 */
class BrazePushProvider(private val application: Application) : FirebasePushProvider() {
    override fun configure(appConfig: AppConfig): Boolean {
        enabled = appConfig.app?.brazeConfigs != null
        return enabled
    }
}
