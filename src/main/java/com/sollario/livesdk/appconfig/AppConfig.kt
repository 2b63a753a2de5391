package com.sollario.livesdk.appconfig

/**
 * Returns false when tabs is null, and null entries never match "settings".
 */
fun AppConfig.isSettingsFromBottomNav() : Boolean {
    return this.tabs?.any {
        it?.type == "settings"
    } ?: false
}
