/*
 * Sets the view model's _isClearDataStarted flag back to false once the SDK reports the outcome of
 * a data clear, whether it succeeded or failed.
 */
package com.app.parentapp.viewmodels

import android.os.Looper
import android.util.Log

import com.sollario.livesdk.util.shared.AppClearDataHandler
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.threading.PSThreadManager

class ClearDataListener(private val model:SettingsScreenViewModel) : AppClearDataHandler {

    override fun onSuccess(content: List<PageCollection>) {
        Log.d("deleteListener", "=== onSuccess() === ")
        // On success, the reset is posted to the main looper and runs after a one-second delay;
        // the returned content list is not read.
        android.os.Handler(Looper.getMainLooper()).postDelayed({
            model._isClearDataStarted.value = false
        }, 1000)
    }

    override fun onFailed() {
        Log.d("deleteListener", "=== onFailed() === ")
        PSThreadManager.getInstance().submitOnUiThread {
            model._isClearDataStarted.value = false
        }
    }

}
