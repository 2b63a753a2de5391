package com.sollario.timessdk.sdk.manager.consent

import android.app.Activity
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.timessdk.sdk.manager.ConsentManager

/**
 * A consent provider (its banner and privacy manager) that the consent manager drives; the
 * provider reports to listener.
 */
abstract class ConsentProviderBase {

    var activity: Activity? = null
    var listener: ConsentManager.ConsentListener? = null

    open fun setup(activity: Activity, setupCallback: Listeners.SimpleResult<Boolean>?) {
        this.activity = activity
    }

    abstract fun showBanner(activity: Activity)

    abstract fun showPrivacyManager(activity: Activity, consentType: ConsentManager.ConsentType)

    open fun dismiss() {
    }

    open fun onDestroy() {
        activity = null
    }
}
