/*
 * Connects the OneTrust headless SDK to the consent provider base. setup registers a broadcast
 * receiver for consent updates on the application context and starts the SDK with the domain
 * values from the consent config. showBanner and showPrivacyManager both run setup first and open
 * the SDK UI only if it succeeds. eventListener passes the SDK's show and hide events on to the
 * shared listener. Consent decisions reach the listener only through the receiver, and onDestroy
 * must run so that the receiver is unregistered.
 */
package com.app.parentapp.consent

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTEventListener
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import com.sollario.configlib.model.ConsentElements
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.ConsentManager
import com.sollario.timessdk.sdk.manager.consent.ConsentProviderBase
import java.util.Locale

class OneTrustProvider(private val config: ConsentElements): ConsentProviderBase() {

    companion object {
        private const val TAG = "OneTrustProvider"
        /**
         * This is the group id the receiver queries to decide the overall consent type reported to
         * the listener.
         */
        const val STRICTLY_NECESSARY = "C0001"
        const val PERFORMANCE = "C0002"
        const val FUNCTIONAL = "C0003"
        const val TARGETING = "C0004"
        const val SOCIAL_MEDIA = "C0005"
    }

    private var oneTrustSdk: OTPublishersHeadlessSDK? = null
    /**
     * This flag is set in the startSDK success callback and read at the next setup. Volatile makes
     * that write visible even if the callback and setup run on different threads.
     */
    @Volatile
    private var sdkStarted = false
    /**
     * This is the context the receiver is registered on, and null means no registration is active.
     * Clearing it after each unregister keeps setup and onDestroy from unregistering the same
     * receiver twice, which would throw.
     */
    private var receiverContext: Context? = null
    /**
     * Both domain values are read from consentData. A key that is missing, or a value that is not
     * a String, becomes an empty string rather than null.
     */
    private val domainURL: String = config.consentData?.get("domainUrlAndroid") as? String ?: ""
    private val domainId: String = config.consentData?.get("domainIdAndroid") as? String ?: ""

    /**
     * The language passed to startSDK is always English, whatever the device locale.
     */
    private val languageCode: String =  Locale.ENGLISH.language

    private val consentUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // If oneTrustSdk is still null, the status falls back to -1. For example, 1 maps to
            // ACCEPTED, 0 maps to REJECTED, and -1 maps to NONE.
            val statusCode = oneTrustSdk?.getConsentStatusForGroupId(STRICTLY_NECESSARY) ?: -1
            if (statusCode > 0) {
                listener?.consentChanged(ConsentManager.ConsentType.ACCEPTED, null)
            } else if (statusCode == 0) {
                listener?.consentChanged(ConsentManager.ConsentType.REJECTED, null)
            } else {
                listener?.consentChanged(ConsentManager.ConsentType.NONE, null)
            }
        }
    }

    override fun setup(activity: Activity, setupCallback: Listeners.SimpleResult<Boolean>?) {
        try {
            // Repeat setup for the same activity, once the SDK has started, reports success at once
            // and does not register the receiver or start the SDK again.
            if (oneTrustSdk != null && sdkStarted && this.activity != null && this.activity == activity) {
                setupCallback?.result(true)
                return
            }

            // Before registering again, setup drops any earlier registration and clears the
            // started flag, so calling setup for a new activity leaves one registration and a
            // fresh start.
            receiverContext?.unregisterReceiver(consentUpdatedReceiver)
            receiverContext = null
            sdkStarted = false
            super.setup(activity, setupCallback)
            // Registering on the application context lets the receiver outlive the activity.
            // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from inside the app.
            ContextCompat.registerReceiver(
                activity.applicationContext,
                consentUpdatedReceiver,
                IntentFilter("OTConsentUpdated"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            receiverContext = activity.applicationContext

            // A new SDK instance is created on every setup call that does not take the early
            // return.
            val oneTrustSdk = OTPublishersHeadlessSDK(activity)
            oneTrustSdk.addEventListener(eventListener)
            val otSdkParams = OTSdkParams.SdkParamsBuilder.newInstance().build()

            oneTrustSdk.startSDK(domainURL, domainId, languageCode, otSdkParams, false, object :
                OTCallback {
                override fun onSuccess(response: OTResponse) {
                    // Only success marks the SDK as started. After a failure, the next setup call
                    // starts the SDK again instead of taking the early return.
                    sdkStarted = true
                    setupCallback?.result(true)
                }

                override fun onFailure(response: OTResponse) {
                    val responseCode: Int = response.responseCode
                    val responseMessage: String? = response.responseMessage
                    Log.d(TAG, "setup failure: $responseMessage")
                    // A failed start returns false to the caller, and showBanner and
                    // showPrivacyManager turn that into listener.failed.
                    setupCallback?.result(false)
                }
            })

            // The field is assigned only after startSDK has been called. The receiver and the UI
            // callbacks read this field.
            this.oneTrustSdk = oneTrustSdk
        }
        catch (ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    override fun showBanner(activity: Activity) {
        try {
            // If the activity is not an AppCompatActivity, the cast gives null and the banner
            // request is silently ignored.
            val mActivity = activity as? AppCompatActivity
            mActivity?.let {
                //Setup SDK
                setup(mActivity) { success ->
                    if (success == true) {
                        // If setup already finished for this activity, this callback runs at once
                        // without starting the SDK again.
                        oneTrustSdk?.setupUI(mActivity, 0)
                    }
                    else {
                        listener?.failed(ContentException(ContentException.Reason.UNKNOWN))
                    }
                }
            }
        }
        catch (ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    override fun showPrivacyManager(activity: Activity, consentType: ConsentManager.ConsentType) {
        try {
            // As in showBanner, an activity that is not an AppCompatActivity is ignored.
            val mActivity = activity as? AppCompatActivity
            mActivity?.let {
                //Setup SDK
                setup(mActivity) { success ->
                    if (success == true) {
                        oneTrustSdk?.showPreferenceCenterUI(mActivity)
                    }
                    else {
                        listener?.failed(ContentException(ContentException.Reason.UNKNOWN))
                    }
                }
            }
        }
        catch (ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    override fun dismiss() {
        super.dismiss()
        try {
            // This uses the activity stored by the base class, and the base dismiss runs first.
            val mActivity = this.activity as? AppCompatActivity
            mActivity?.let {
                oneTrustSdk?.dismissUI(mActivity)
            }
        }
        catch (ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    override fun onDestroy() {
        // Unregisters from the application context the receiver was registered on before
        // super.onDestroy.
        receiverContext?.unregisterReceiver(consentUpdatedReceiver)
        receiverContext = null
        super.onDestroy()
    }

    /**
     * The listener is created with the instance, so it already exists when setup adds it to a new
     * SDK. It only reports UI visibility, and the actual consent values arrive through
     * consentUpdatedReceiver.
     */
    private val eventListener: OTEventListener = object : OTEventListener {
        override fun allSDKViewsDismissed(id: String?) {}
        override fun onHideBanner() {
            listener?.bannerDismissed()
        }

        override fun onHidePreferenceCenter() {
            listener?.privacyManagerDismissed()
        }

        override fun onHideVendorList() {}
        override fun onShowBanner(reason: OTUIDisplayReason?) {
            listener?.bannerShown()
        }

        override fun onShowPreferenceCenter(reason: OTUIDisplayReason?) {
            listener?.privacyManagerShown()
        }

        override fun onShowVendorList() {}
        // Accept all, reject all and confirm choices are each reported only as the privacy manager
        // being dismissed.
        override fun onPreferenceCenterAcceptAll() {
            listener?.privacyManagerDismissed()
        }

        override fun onPreferenceCenterRejectAll() {
            listener?.privacyManagerDismissed()
        }

        override fun onPreferenceCenterConfirmChoices() {
            listener?.privacyManagerDismissed()
        }

        override fun onPreferenceCenterPurposeConsentChanged(id: String?, value: Int) {}
        override fun onPreferenceCenterPurposeLegitimateInterestChanged(id: String?, value: Int) {}
        override fun onBannerClickedAcceptAll() {
            listener?.bannerDismissed()
        }

        override fun onBannerClickedRejectAll() {
            listener?.bannerDismissed()
        }

        override fun onVendorConfirmChoices() {}
        override fun onVendorListVendorConsentChanged(id: String?, value: Int) {}
        override fun onVendorListVendorLegitimateInterestChanged(id: String?, value: Int) {}
    }
}
