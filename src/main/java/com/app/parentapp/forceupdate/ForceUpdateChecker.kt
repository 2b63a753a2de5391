/*
 * Decides whether the installed app is below the minimum version set in Remote Config. It races
 * the FirebaseRemoteConfigHelper fetch against a one-second timeout posted on the main thread. The
 * hasResponded flag lets only the first outcome reach the caller's listener; any later outcome is
 * logged and ignored. On success, handleForceUpdate compares the configured minimum version code
 * with the installed version code.
 */
package com.app.parentapp.forceupdate

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.app.parentapp.model.ForceUpdateModel
import com.sollario.livesdk.util.Util
import com.sollario.utilities.MiscUtils

open class ForceUpdateChecker(val context: Context) {
    /**
     * Created and set up lazily on the first check. A subclass can override it to supply its own
     * helper.
     */
    protected open var mFirebaseRemoteConfigHelper: FirebaseRemoteConfigHelper? = null
    /**
     * Runs on the main looper, so the timeout and Firebase completion callbacks (which by default
     * also run on the main thread) read and write hasResponded on one thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Never reset, so only the first check() on an instance can reach its listener. Later calls
     * have their timeout and fetch results ignored.
     */
    private var hasResponded = false

    companion object {
        private const val TAG = "ForceUpdateChecker"
        private const val TIMEOUT_MS = 1000L // 1 second timeout
    }

    interface OnUpdateNeededListener {
        fun onUpdateNeeded(updateRequired: Boolean, forceUpdateModel: ForceUpdateModel)
        fun failed()
    }

    fun check(listener: OnUpdateNeededListener) {
        Log.d(TAG, "check: START - Setting up 1 second timeout")

        // Create timeout runnable
        val timeoutRunnable = Runnable {
            if (!hasResponded) {
                Log.w(TAG, "check: TIMEOUT after ${TIMEOUT_MS}ms - Firebase didn't respond, calling failed()")
                hasResponded = true
                listener.failed()
            }
        }

        // Post timeout
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS)

        if (mFirebaseRemoteConfigHelper == null) {
            mFirebaseRemoteConfigHelper = FirebaseRemoteConfigHelper(context)
            mFirebaseRemoteConfigHelper?.setupRemoteConfig()
        }

        // With no FirebaseApp, failed() arrives synchronously inside this call, and the pending
        // timeout is removed before it fires.
        mFirebaseRemoteConfigHelper?.fetchRemoteConfig(object :
            FirebaseRemoteConfigHelper.OnFetchSuccessListener {
            override fun onFetchSuccess(forceUpdateModel: ForceUpdateModel) {
                if (!hasResponded) {
                    Log.d(TAG, "check: onFetchSuccess received within timeout")
                    hasResponded = true
                    handler.removeCallbacks(timeoutRunnable) // Cancel timeout
                    handleForceUpdate(listener, forceUpdateModel)
                } else {
                    Log.w(
                        TAG,
                        "check: onFetchSuccess received after timeout, ignoring"
                    )
                }
            }

            override fun failed() {
                if (!hasResponded) {
                    Log.w(TAG, "check: failed callback received within timeout")
                    hasResponded = true
                    handler.removeCallbacks(timeoutRunnable) // Cancel timeout
                    listener.failed()
                } else {
                    Log.w(
                        TAG,
                        "check: failed callback received after timeout, ignoring"
                    )
                }
            }
        })
    }

    /**
     * Example: a minimumVersionCode of 42 with an installed code of 40 gives 42 > 40, so
     * updateRequired is true. A missing value becomes 0, so no update is required.
     */
    protected open fun handleForceUpdate(listener: OnUpdateNeededListener, forceUpdateModel: ForceUpdateModel) {
        // Any exception while reading versions or converting the minimum reports failed() instead
        // of a result.
        try {
            MiscUtils.getAppVersion(context)
            val appVersionCode = Util().getAppVersionCode(context)
            val returnedVersion = forceUpdateModel.minimumVersionCode?.toInt() ?: 0
            listener.onUpdateNeeded(returnedVersion > appVersionCode, forceUpdateModel)
        }catch (throwable: Throwable){
            throwable.printStackTrace()
            listener.failed()
        }
    }
}
