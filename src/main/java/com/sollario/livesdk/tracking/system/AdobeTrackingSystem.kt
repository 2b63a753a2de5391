/*
 * Connects the tracking framework to the Adobe mobile SDK through MobileCore. Construction reads
 * an app ID from the builder keys, configures MobileCore, sets privacy to opted-in, registers the
 * extensions and starts a lifecycle session once registration finishes. Each event name resolves
 * to one or more templates. Each template's configKey is sent as a state or an action, and the
 * parsed params are then stored through the base class. Failures are passed to
 * ReaderManager.reportError and are not thrown to callers.
 */
package com.sollario.livesdk.tracking.system

import android.app.Activity
import android.app.Application
import android.util.Log
import com.adobe.marketing.mobile.Analytics
import com.adobe.marketing.mobile.Assurance
import com.adobe.marketing.mobile.Campaign
import com.adobe.marketing.mobile.Extension
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.MobilePrivacyStatus
import com.adobe.marketing.mobile.Signal
import com.adobe.marketing.mobile.UserProfile
import com.sollario.livesdk.R
import com.sollario.livesdk.util.tracking.TrackingUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingSystem

open class AdobeTrackingSystem(protected val builder: AdobeTrackingBuilder): BaseTrackingSystem<AdobeTrackingBuilder>(builder) {
    companion object {
        const val LOG_TAG = "AdobeTrackingSystem"
    }
    /**
     * Context data given to every lifecycleStart call. It is protected so subclasses can set it,
     * and null means no extra data is sent.
     */
    protected var adobeContextData: Map<String, String>? = null

    init {
        try {
            // A null key map, a missing "adobeAppID" or an empty value skips all setup, so
            // MobileCore is not configured by this instance.
            builder.keys?.get("adobeAppID")?.let { sdkID ->
                if(sdkID.isNotEmpty()) {
                    // The cast expects the builder context's application context to be an
                    // Application, and a failed cast goes to the catch below.
                    MobileCore.setApplication(builder.context.applicationContext as Application)
                    MobileCore.configureWithAppID(sdkID)
                    val extensions: List<Class<out Extension?>?> =
                        listOf<Class<out Extension?>>(
                            Assurance.EXTENSION,
                            Analytics.EXTENSION,
                            Campaign.EXTENSION,
                            Identity.EXTENSION,
                            Signal.EXTENSION,
                            Lifecycle.EXTENSION,
                            UserProfile.EXTENSION
                        )
                    // Set before the extensions are registered, so tracking starts in the opted-in
                    // state on every construction.
                    MobileCore.setPrivacyStatus(MobilePrivacyStatus.OPT_IN)
                    MobileCore.registerExtensions(
                        extensions
                    ) {
                        Log.d(
                            LOG_TAG,
                            "AEP Mobile SDK is initialized"
                        )
                        // Runs in the registration callback, so the first lifecycle session starts
                        // only after all extensions are registered.
                        MobileCore.lifecycleStart(adobeContextData)
                    }
                }
            }
        } catch (th: Throwable) {
            // Throwable is caught, including cast failures, so building this system never throws
            // out of the constructor.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    th
                )
            )
        }
    }

    override fun updateActivity(activity: Activity) {
        // Each activity update calls lifecycleStart again with the same context data.
        MobileCore.lifecycleStart(adobeContextData)
    }

    override fun onNewIntent(activity: Activity) {}

    /**
     * Session params are ignored by this system.
     */
    override fun setSessionParams(params: Map<String, Any?>?) {

    }

    /**
     * Forwards the caller's PII map to MobileCore.collectPii and reports any failure without
     * throwing it.
     */
    fun collectPii(receivedPIIData: HashMap<String, String>){
        try {
            MobileCore.collectPii(receivedPIIData)
        } catch (th: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    th
                )
            )
        }
    }

    override fun trackEvent(activity: Activity?, eventName: String, params: HashMap<String, Any>?) {
        try {
            // Templates with a null configKey are skipped. The params for each template come from
            // merging the caller's params with the template properties and the default properties.
            trackerEventTemplateFromName(eventName)?.forEach {event ->
                event?.configKey?.let {eventKey ->
                    val parsedParams = parseParams(params, event.properties, getDefaultEventProperties())
                    TrackingUtils.prettyPrintTracking(javaClass.simpleName, event, parsedParams)
                    // Sends only when an activity is given and the livesdk_trackingSystems_enabled
                    // resource is true. Otherwise the event is still printed and stored.
                    if(activity!=null && activity?.resources?.getBoolean(R.bool.livesdk_trackingSystems_enabled) == true) {
                        // "TRACKER_TRIGGER_SCREEN" maps to trackState and "TRACKER_TRIGGER_EVENT"
                        // maps to trackAction. Any other type sends nothing.
                        when(event.eventType) {
                            "TRACKER_TRIGGER_SCREEN" -> MobileCore.trackState(eventKey, parsedParams)
                            "TRACKER_TRIGGER_EVENT" -> MobileCore.trackAction(eventKey, parsedParams)
                        }
                    }
                    // Stored properties are updated under the configKey even when sending was
                    // disabled.
                    if (parsedParams != null) {
                        updateStoredProperties(eventKey, parsedParams)
                    }
                }
            }
        } catch (th: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    th
                )
            )
        }
    }
}
