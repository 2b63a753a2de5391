/*
 * Sends configured tracking events to Firebase Analytics. The constructor fetches the
 * FirebaseAnalytics instance and reports any failure through ReaderManager. trackEvent resolves
 * the templates for an event name. For each one it runs this class's parseParams, which derives
 * %PAGE_NAME% and truncates values, and copies the result into a Bundle. Screen-view templates are
 * logged as "screen_view" with screen_name and screen_class filled in, and other templates under
 * their configKey. Logging happens only when the activity's livesdk_trackingSystems_enabled
 * resource is true, but stored properties are updated either way.
 */
package com.sollario.livesdk.tracking.system

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.sollario.configlib.model.TrackingEvent
import com.sollario.livesdk.R
import com.sollario.livesdk.util.tracking.TrackingUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingSystem

class FirebaseTrackingSystem(private val builder: FirebaseTrackingBuilder) : BaseTrackingSystem<FirebaseTrackingBuilder>(builder) {

    /**
     * Stays unset if getInstance throws below; a later logEvent then throws, and the catch in
     * trackEvent reports it.
     */
    lateinit var firebaseAnalytics : FirebaseAnalytics
    init {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(builder.context)
        } catch (e : Exception){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName,
                e))
        }
    }

    /**
     * Session parameters are ignored by this system.
     */
    override fun setSessionParams(params: Map<String, Any>?) {
        //Nothing
    }

    companion object {
        /**
         * Maximum value length in characters, applied with take in parseParams.
         */
        const val PARAM_LENGTH_LIMIT = 100
        // Parameters that are never truncated to PARAM_LENGTH_LIMIT
        val PARAM_LENGTH_EXCEPTIONS = listOf<String>("page_title", "page_referrer", "page_location")
    }

    override fun onNewIntent(activity: Activity) {
        //Not required
    }

    override fun updateActivity(activity: Activity) {
        setActivity(activity)
    }

    override fun trackEvent(
        activity: Activity?,
        eventName: String,
        params: HashMap<String, Any>?
    ) {
        try {
            val eventTemplates : List<TrackingEvent>? = trackerEventTemplateFromName(eventName)
            if(eventTemplates != null) {
                for(eventTemplate in eventTemplates) {
                    // A template without a configKey is skipped; spaces become underscores, so
                    // "Open Article" is sent as "Open_Article".
                    val eventNameSafe = eventTemplate?.configKey?.replace(" ","_") ?: continue

                    // Calls the override below, so these values already have the page-name mapping
                    // and truncation applied.
                    val eventParams = parseParams(params, eventTemplate.properties, defaultEventProperties, storedProperties)
                    val parameters = Bundle()
                    if(eventParams != null) {
                        for(param in eventParams) {
                            parameters.putString(param.key, param.value)
                        }
                    }
                    TrackingUtils.prettyPrintTracking(this.javaClass.simpleName, eventTemplate, eventParams)
                    // A screen_name or screen_class from eventParams is already in the Bundle;
                    // these puts write it again or, when it is missing or empty, use eventNameSafe
                    // instead.
                    if (eventTemplate?.eventType == "SCREEN_VIEW") {
                        val screenName = eventParams?.get("screen_name")
                        if(screenName != null && screenName.isNotEmpty()) {
                            parameters.putString("screen_name", screenName)
                        } else {
                            parameters.putString("screen_name", eventNameSafe)
                        }
                        val screenClass = eventParams?.get("screen_class")
                        if(screenClass != null && screenClass.isNotEmpty()) {
                            parameters.putString("screen_class", screenClass)
                        } else {
                            parameters.putString("screen_class", eventNameSafe)
                        }
                        // With a null activity or the resource set to false, nothing reaches
                        // Firebase, yet the template is still printed and stored properties still
                        // update.
                        if(activity != null && activity?.resources?.getBoolean(R.bool.livesdk_trackingSystems_enabled)?:false) {
                            firebaseAnalytics.logEvent("screen_view", parameters)
                        }
                    } else {
                        if(activity != null && activity?.resources?.getBoolean(R.bool.livesdk_trackingSystems_enabled)?:false) {
                            firebaseAnalytics.logEvent(eventNameSafe, parameters)
                        }
                    }
                    if(eventParams != null)
                        // Hands the parsed values to the base class under configKey;
                        // storedProperties is passed into parseParams for later events.
                        updateStoredProperties(eventTemplate.configKey, eventParams)
                }
            } else {
                Log.w(this.javaClass.simpleName, "Firebase event not found: $eventName")
            }
        } catch (e : Exception){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun parseParams(
        inputParams: Map<String, Any>?,
        properties: Map<String, String>?,
        defaultProperties: Map<String, String>,
        storedProperties : Map<String, String>?
    ): Map<String, String>? {
        // Works on a copy so the caller's map is left unchanged when %PAGE_NAME% is written.
        val inputParams = inputParams?.let { HashMap<String, Any>(it) }
        if (inputParams != null) {
            // Writes %PAGE_NAME% into a copy of the caller's map before base parsing. %PAGE_NUMBER% wins
            // over an existing %PAGE_NAME%. Page "1" or Int 1 gives "front replica page"; anything
            // else gives "replica page".
            if (inputParams.containsKey("%PAGE_NUMBER%")) {
                var newPageNumber = inputParams.get("%PAGE_NUMBER%")

                // page numbers given as Int are compared as strings
                if(newPageNumber is Int) {
                    // convert to string
                    newPageNumber = newPageNumber.toString()
                }
                // For example, Int 1 becomes "1" and maps to "front replica page", while "12" or
                // null maps to "replica page".
                inputParams["%PAGE_NAME%"] = if(newPageNumber == "1") "front replica page" else "replica page"
            } else if (inputParams.containsKey("%PAGE_NAME%")) {
                // A non-String value throws ClassCastException here, which trackEvent catches and
                // reports, ending that call.
                val pageName = inputParams.get("%PAGE_NAME%") as String
                inputParams["%PAGE_NAME%"] = if(pageName == "1") "front replica page" else "replica page"
            }
        }

        var mapToTruncate = HashMap<String, String>()
        val params = super.parseParams(inputParams, properties, defaultProperties, storedProperties)
        params?.forEach {
            var value = it.value
            if(!PARAM_LENGTH_EXCEPTIONS.contains(it.key)) {
                // A 150-character value keeps its first 100 characters; shorter values and the
                // three excepted keys pass unchanged.
                value = value.take(PARAM_LENGTH_LIMIT)
            }
            mapToTruncate.put(it.key, value)
        }
        // Returns an empty map, never null, when the base parse yields null.
        return mapToTruncate
    }
}
