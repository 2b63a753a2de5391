/*
 * Builds an SDKAudioHelperImpl around the container's appContext on each invoke, after first
 * writing a verbose log line tagged "createNotificationChannel".
 */
package com.sollario.livesdk.di

import android.util.Log
import com.sollario.livesdk.media.SDKAudioHelperImpl

internal object AudioHelperProvider : () -> SDKAudioHelperImpl {
    override fun invoke(): SDKAudioHelperImpl {
        Log.v("createNotificationChannel", "lazy audioHelper")
        return SDKAudioHelperImpl(SollaRioSdkContainerImpl.appContext)
    }
}
