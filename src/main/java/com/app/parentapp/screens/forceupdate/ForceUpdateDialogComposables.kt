/*
 * Holds a composable lambda that shows ForceUpdateDialog with an AppConfig whose
 * searchOptionsOverride is null and a no-op callback.
 */
package com.app.parentapp.screens.forceupdate

import androidx.compose.runtime.Composable
import com.sollario.livesdk.appconfig.AppConfig

val `lambda-1`: @Composable () -> Unit = {
    ForceUpdateDialog(AppConfig(searchOptionsOverride = null), {})
}
