/*
 * Sends tracking events to Amplitude. Construction builds a client from the "amplitudeApiKey" key
 * with automatic session tracking turned off. Session params set a hashed e-mail as the user id.
 * For each event, the article group is updated, the event is sent if tracking is enabled and the
 * params are stored. Date parsing tries several extra patterns before falling back to the base
 * parser.
 */
package com.sollario.livesdk.tracking.system

import android.app.Activity
import android.app.Application
import android.util.Log
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.amplitude.android.DefaultTrackingOptions
import com.sollario.livesdk.R
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.tracking.TrackingUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingSystem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AmplitudeTrackingSystem(private val builder: AmplitudeTrackingBuilder): BaseTrackingSystem<AmplitudeTrackingBuilder>(builder) {
    /**
     * Assigned only when init succeeds. Later calls that touch it while it is unassigned throw
     * inside their own try blocks and are handled there.
     */
    lateinit var amplitude: Amplitude
    
    init {
        try {
            // A null key map or a missing key throws here and is reported by the catch. An empty
            // key is not rejected.
            val sdkID = builder.keys?.get("amplitudeApiKey") ?: throw IllegalArgumentException()
            amplitude = Amplitude(
                Configuration(
                    apiKey = sdkID,
                    context = builder.context.applicationContext as Application,
                    defaultTracking = DefaultTrackingOptions(
                        sessions = false
                    )
                )
            )
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }

    }

    override fun updateActivity(activity: Activity) {
        setActivity(activity)
    }

    override fun onNewIntent(activity: Activity) {}

    override fun parseInputDateUsingSdf(input: String): Date? {
        // Patterns are tried in order and the first successful parse wins. SimpleDateFormat.parse
        // may stop before the end of the input, so "yyyy/MM/dd HH:mm" can match text that ends in
        // a weekday before the third pattern is tried.
        val possibleSdfFormats = listOf<SimpleDateFormat>(
            SimpleDateFormat("EEEE MMMM d yyyy", Locale.ENGLISH),
            SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH),
            SimpleDateFormat("yyyy/MM/dd HH:mm EEEE", Locale.ENGLISH),
            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH),
            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        )
        try {
            for (sdf in possibleSdfFormats) {
                try {
                    // A mismatch throws ParseException, which is logged so the loop goes on to the
                    // next pattern.
                    return sdf.parse(input)
                } catch (th: Throwable) {
                    Log.w(javaClass.simpleName, "Error trying to SDF: ${th.message}")
                }
            }
        } catch (th: Throwable) {
            Log.w(javaClass.simpleName, "Error trying to SDF: ${th.message}")
        }
        // Reached only when none of the patterns above parsed the input.
        return super.parseInputDateUsingSdf(input)
    }

    /**
     * Only the "email" entry is used. A non-empty e-mail is hashed with SHA-256 before it becomes
     * the user id, and a missing or empty one sets the user id to null. Null params leave the user
     * id as it is.
     */
    override fun setSessionParams(params: Map<String, Any?>?) {
        try {
            if (params != null) {
                val email = params.get("email") as? String
                amplitude.setUserId((if (!email.isNullOrEmpty()) {
                    Util().hashEmailWithSHA256(
                        email
                    )
                } else {
                    null
                }))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun trackEvent(activity: Activity?, eventName: String, params: HashMap<String, Any>?) {
        try {
            trackerEventTemplateFromName(eventName)?.forEach {event ->
                event?.configKey?.let {eventKey ->
                    val parsedParams = parseParams(params, event.properties, getDefaultEventProperties())
                    // The group is set before sending, so the event goes out with the current
                    // article group.
                    updateGroupId(eventKey, parsedParams)
                    TrackingUtils.prettyPrintTracking(javaClass.simpleName, event, parsedParams)
                    // Sends only when an activity is given and the livesdk_trackingSystems_enabled
                    // resource is true, but stored properties are still updated below.
                    if(activity!=null && activity?.resources?.getBoolean(R.bool.livesdk_trackingSystems_enabled) == true) {
                        amplitude.track(eventKey, parsedParams)
                    }
                    if (parsedParams != null) {
                        updateStoredProperties(event.configKey, parsedParams)
                    }
                }
            } ?: Log.w(javaClass.simpleName, "Amplitude event not found: $eventName")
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

    /**
     * Only "app_article_view" with a non-empty app_story_id sets "article_id" to that id. Every
     * other case sets it to the literal string "null". For example, an article view with story id
     * "42" sets the group to "42", and the next event of another kind resets it to "null".
     */
    protected fun updateGroupId(eventName: String, eventParams: Map<String, String>?) {
        try {
            if(eventName == "app_article_view") {
                val storyId = eventParams?.get("app_story_id")
                if(!storyId.isNullOrEmpty()) {
                    amplitude.setGroup("article_id", storyId)
                } else {
                    amplitude.setGroup("article_id", "null")
                }
            } else {
                amplitude.setGroup("article_id", "null")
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
