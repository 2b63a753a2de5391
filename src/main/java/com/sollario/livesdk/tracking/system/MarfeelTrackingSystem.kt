/*
 * Forwards configured tracking events to the Marfeel Compass tracker. The constructor initializes
 * CompassTracking with the marfeelAccountId key from the builder. Without that key mTracker stays
 * null, and every tracker call below becomes a no-op through safe calls. setSessionParams maps
 * user details and subscription state to a Compass user type and site user id. trackEvent parses
 * each template's parameters, drops reserved keys and sets page, session or user variables by
 * event type. It then records a page view by url or a screen by event name, and every Throwable is
 * printed rather than rethrown.
 */
package com.sollario.livesdk.tracking.system

import android.app.Activity
import android.util.Log
import com.marfeel.compass.core.model.compass.UserType
import com.marfeel.compass.tracker.CompassTracking
import com.sollario.configlib.model.TrackingEvent
import com.sollario.livesdk.managers.verification.UserDetails
import com.sollario.livesdk.util.tracking.TrackingUtils
import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingSystem

open class MarfeelTrackingSystem(protected val builder : MarfeelTrackingBuilder) : BaseTrackingSystem<MarfeelTrackingBuilder>(builder) {

    protected var mTracker : CompassTracking? = null
    protected var userDetails: UserDetails? = null
    /**
     * Keys removed from outgoing parameters; it starts empty, so nothing is filtered unless a
     * subclass fills it. If it were null, the check in trackEvent would drop every key.
     */
    protected var mReservedKeys: ArrayList<String>? = ArrayList<String>()

    companion object{
        const val KEYS_MARFEEL_ACCOUNT_ID = "marfeelAccountId"
    }

    init {
        try {
            val marfeelAccountId = builder.keys?.get(KEYS_MARFEEL_ACCOUNT_ID)
            marfeelAccountId?.let {
                CompassTracking.initialize(builder.context, it)
                mTracker = CompassTracking.getInstance()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun setSessionParams(params: Map<String, Any>?) {
        try {
            userDetails = if(params != null && params.containsKey("userDetails"))
                params["userDetails"] as UserDetails? else null
            // True only for a Boolean true; a missing or null entry gives false, and a non-Boolean
            // value throws ClassCastException, which is caught below.
            val hasValidSubscription: Boolean = if(params != null && params.containsKey("hasValidSubscription")) params["hasValidSubscription"] as Boolean? == true else false
            if (userDetails != null) {
                // A null userName leaves the site user id as it was, but the user type is still
                // set.
                userDetails!!.userName?.let { mTracker?.setSiteUserId(it) }
                if (hasValidSubscription)
                    mTracker?.setUserType(UserType.Paid)
                else
                    mTracker?.setUserType(UserType.Logged)
            } else {
                // Without userDetails the user is reset to anonymous and the site user id is
                // cleared.
                mTracker?.setUserType(UserType.Anonymous)
                mTracker?.setSiteUserId("")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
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
                    val eventNameSafe = eventTemplate?.configKey?.replace(" ","_") ?: continue

                    // Copies into a mutable map so the url can be added below, keeping only keys
                    // that are not in mReservedKeys.
                    val eventParams = parseParams(params, eventTemplate.properties, defaultEventProperties, storedProperties)?.run {
                        val newMap = mutableMapOf<String, String>()
                        forEach { (key, value) ->
                            if (mReservedKeys?.contains(key) == false) {
                                newMap.put(key, value)
                            }
                        }
                        newMap
                    }

                    TrackingUtils.prettyPrintTracking(this.javaClass.simpleName,
                        eventTemplate,
                        eventParams)

                    // A raw %URL% entry overrides any parsed url and must be a String, or the cast
                    // throws.
                    if (params != null && params.containsKey("%URL%") && eventParams != null) {
                        eventParams.put("url", params.get("%URL%") as String)
                    }
                    val url = eventParams?.get("url")
                    val eventParamsArray = eventParams?.entries ?: mutableSetOf()
                    if(eventParamsArray.isNotEmpty()) {
                        // Other event types set no variables but are still tracked below.
                        when (eventTemplate.eventType) {
                            "TRACKER_TRIGGER_SCREEN" -> {
                                eventParamsArray.forEach {
                                    mTracker?.setPageVar(it.key, it.value)
                                }

                            }
                            "TRACKER_TRIGGER_SESSION" -> {
                                eventParamsArray.forEach {
                                    mTracker?.setSessionVar(it.key, it.value)
                                }

                            }
                            "TRACKER_TRIGGER_USER" -> {
                                eventParamsArray.forEach {
                                    mTracker?.setUserVar(it.key, it.value)
                                }

                            }
                        }
                    }

                    // An empty or absent url falls back to trackScreen with the template's
                    // eventName, or an empty name if that is null.
                    if(url != null && url.isNotEmpty()) {
                        mTracker?.trackNewPage(url)
                    } else {
                        mTracker?.trackScreen(eventTemplate.eventName ?: "")
                    }
                    Log.d("MarfeelTrackingSystem", "Event processed: $eventTemplate, $eventParams")
                    if(eventParams != null)
                        // The stored values include the url added from %URL%.
                        updateStoredProperties(eventTemplate.configKey, eventParams)
                }
            } else {
                Log.w(this.javaClass.simpleName, "Firebase event not found: $eventName")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
