/*
 * Wraps the Osano consent SDK as a consent provider: setup builds a ConsentManager from ids read
 * out of the consent config, and showBanner runs setup before opening the storage-preference
 * dialog. The built SDK is kept in a field and reused while the same activity is passed again.
 * Failures reach the caller through the setup callback or the inherited listener, and caught
 * exceptions are also sent to ReaderManager.reportError. showPrivacyManager shows the same dialog
 * as showBanner.
 */
package com.app.parentapp.consent

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.osano.mobile_sdk.ConsentManager
import com.osano.mobile_sdk.data.model.Category
import com.osano.mobile_sdk.ui.consent_categories.StoragePreferenceDialogue
import com.sollario.configlib.model.ConsentElements
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason
import com.sollario.timessdk.sdk.manager.consent.ConsentProviderBase

class OsanoProvider(private val config : ConsentElements) : ConsentProviderBase()
{
    /**
     * Null until setup builds it, and assigned before setup reports true, so code running on a
     * true result can rely on it being set.
     */
    private var osanoSdk: ConsentManager? = null
    /**
     * A var because setup rewrites it; a missing or non-String entry gives an empty string.
     */
    private var configId : String = config.getConsentData()?.get("configId") as? String ?: ""
    private val customerId  : String  = config.getConsentData()?.get("customerId") as? String ?: ""
    private val consentingDomain : String  = config.getConsentData()?.get("consentingDomain") as? String ?: ""

    override fun setup(activity: Activity, setupCallback: Listeners.SimpleResult<Boolean>?)
    {
        try
        {
            val currentActivity = this.activity
            // Reuses the built SDK only when it exists and the given activity is the one stored
            // by the last setup; otherwise the SDK is rebuilt for the new activity.
            if(osanoSdk != null && currentActivity != null && currentActivity == activity) {
                setupCallback?.result(true)
            } else {
                super.setup(activity, setupCallback)
                // A prefixed config id keeps only the part after the first '/'
                configId = configId.split("/").let { if(it.size > 1) it[1] else if(it.isEmpty()) {setupCallback?.result(false); return} else it[0] }
                osanoSdk = ConsentManager.Builder(activity)
                    .setConfigId(configId)
                    .setCustomerId(customerId)
                    .setConsentingDomain(consentingDomain)
                    .setTimeoutInSeconds(3)
                    .build()
                setupCallback?.result(true)
            }
        }
        catch(exception : Exception)
        {
            // Any exception from the base setup or the builder ends here with a false result and
            // an error report.
            setupCallback?.result(false)
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, this::class.java.simpleName, exception))
        }
    }

    override fun showBanner(activity: Activity) {
        try
        {
            (activity as? AppCompatActivity)?.let { mainActivity ->
                setup(mainActivity) { result ->
                    if (result == true) {
                        // This lambda runs inside setup's try block, so an exception while
                        // building or showing the dialog is caught by setup, which calls this
                        // lambda again with false and so reports UNKNOWN.
                        StoragePreferenceDialogue.Builder(context = mainActivity, osanoManager = osanoSdk!!)
                            .setOnConsentStoredListener(object : ConsentManager.OnConsentStoredListener() {
                                override fun onFailure(error: Throwable?) {
                                    // A null error is reported as UNKNOWN rather than wrapping a
                                    // cause.
                                    error?.let {
                                        listener?.failed(ContentException(Reason.EXCEPTION, TAG, it))
                                    } ?: run {
                                        listener?.failed(ContentException(Reason.UNKNOWN))
                                    }
                                }

                                // Stored consent triggers no listener call; only failures are
                                // reported.
                                override fun onSuccess(categories: Set<Category>) {}
                            })
                            .showAsDialog(mainActivity.supportFragmentManager)
                    } else {
                        listener?.failed(ContentException(Reason.UNKNOWN))
                    }
                }
            }
        }
        catch(exception : Exception)
        {
            listener?.failed(ContentException(Reason.EXCEPTION, TAG, exception))
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, this::class.java.simpleName, exception))
        }
    }

    /**
     * consentType is not used; every type opens the same dialog through showBanner.
     */
    override fun showPrivacyManager(activity: Activity, consentType: com.sollario.timessdk.sdk.manager.ConsentManager.ConsentType)
    {
        try
        {
            showBanner(activity)
        }
        catch(exception : Exception)
        {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, this::class.java.simpleName, exception))
        }
    }

    override fun dismiss()
    {
        super.dismiss()

    }

    override fun onDestroy()
    {
        super.onDestroy()

    }

    companion object
    {
        private const val TAG = "OsanoProvider"
    }
}
