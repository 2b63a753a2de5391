/*
 * Registers a comScore publisher client at construction and reports each mapped event as a view
 * event. Each event's params merge the caller's params, the template properties, the default
 * properties and the stored properties. The page-name value is rewritten before sending, and the
 * result is stored back afterwards.
 */
package com.sollario.livesdk.tracking.system

import android.app.Activity
import android.util.Log
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.sollario.livesdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingSystem

class ComScoreTrackingSystem(private val builder: ComScoreTrackingBuilder): BaseTrackingSystem<ComScoreTrackingBuilder>(builder) {

    init {
        // This code is not inside a try block, so a configuration failure propagates out of the
        // constructor. The publisher ID comes from the "comscorepubid" key.
        val publisherConfig = PublisherConfiguration.Builder()
            .secureTransmission(true)
            .publisherId(builder.keys?.get("comscorepubid"))
            .build()
        Analytics.getConfiguration().addClient(publisherConfig)
        Analytics.getConfiguration().enableImplementationValidationMode()
    }

    /**
     * Overridden to do nothing on resume.
     */
    override fun onResume(activity: Activity) {}

    /**
     * Session params are ignored by this system.
     */
    override fun setSessionParams(params: Map<String, Any?>?) {}

    override fun trackEvent(activity: Activity?, eventName: String, params: HashMap<String, Any>?) {
        try {
            trackerEventTemplateFromName(eventName)?.forEach {event ->
                var parsedParams: Map<String, String>? = parseParams(params, event?.properties, getDefaultEventProperties(), getStoredProperties())
                parsedParams?.let {
                    // Page "1" is reported as the front replica page
                    if(it.containsKey("%PAGE_NAME%")) {
                        // Map plus replaces the existing entry. "1" becomes "front replica page"
                        // and any other value becomes "replica page", so "7" becomes "replica
                        // page".
                        parsedParams = it + when(it["%PAGE_NAME%"]) {
                            "1" -> {
                                mapOf("%PAGE_NAME%" to "front replica page")
                            }

                            else -> {
                                mapOf("%PAGE_NAME%" to "replica page")
                            }
                        }
                    }
                }
                Log.w(javaClass.simpleName, "ComScore Event Tracked: $eventName : $parsedParams")
                // Sends only when an activity is given and the livesdk_trackingSystems_enabled
                // resource is true. Otherwise the event is only logged and stored.
                if(activity!=null && activity?.resources?.getBoolean(R.bool.livesdk_trackingSystems_enabled) == true) {
                    Analytics.notifyViewEvent(parsedParams)
                }
                if (parsedParams != null) {
                    // Stored under the template's configKey, which may be null when the template
                    // is null.
                    updateStoredProperties(event?.configKey, parsedParams!!)
                }
            } ?: Log.w(javaClass.simpleName, "ComScore event not found: $eventName")
        } catch (th: Exception) {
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
