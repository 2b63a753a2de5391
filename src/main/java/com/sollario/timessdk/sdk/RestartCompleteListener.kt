/*
 * Acts as the completion callback that restarts the app once an operation finishes. When the
 * device is online, it resets the reader's contents through the manager's mReaderManager and calls
 * ReaderManager.restartApp straight away. When offline, it shows a non-cancelable dialog and does
 * the same only on OK, while Cancel just closes the dialog. failed does nothing. Errors on either
 * path are reported to ReaderManager as a ContentException rather than thrown.
 */
package com.sollario.timessdk.sdk

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils

class RestartCompleteListener(
    private val activity: AppCompatActivity,
    private val manager: SdkManager
) :
    Listeners.CompleteFailedListener {

    override fun failed() {
    }

    override fun complete() {
        try {
            if (NetworkUtils.isConnected(activity)) {
                // Contents are reset before the restart. A null mReaderManager or reader skips the
                // reset, but the restart still runs.
                manager.mReaderManager?.reader?.resetContents()
                ReaderManager.restartApp(activity)
            } else {
                // Offline: ask for confirmation before restarting
                var mAlertDialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.restartOffline_title)
                    .setMessage(R.string.restartOffline_desc)
                    .setCancelable(false)
                    .setPositiveButton(
                        android.R.string.ok,
                        DialogInterface.OnClickListener { dialog, which ->
                            try {
                                manager.mReaderManager?.reader?.resetContents()
                                ReaderManager.restartApp(activity)
                            } catch (e: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this::class.java.simpleName,
                                        e
                                    )
                                )
                            }
                        })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()

                // Since the dialog is not cancelable, back presses and outside taps leave it open,
                // and only its two buttons dismiss it.
                mAlertDialog.show()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

}
