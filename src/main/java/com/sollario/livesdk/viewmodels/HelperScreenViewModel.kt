/*
 * Sends a parameterless helper-screen tracking event through the reader SDK's tracking manager. It
 * does nothing if that manager is missing or another type.
 */
package com.sollario.livesdk.viewmodels

import androidx.lifecycle.ViewModel
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager

class HelperScreenViewModel(): ViewModel()
{
    fun trackHelperScreenEvent()
    {
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            "com.sollario.feedEdition.helperScreen",
            hashMapOf()
        )
    }
}
