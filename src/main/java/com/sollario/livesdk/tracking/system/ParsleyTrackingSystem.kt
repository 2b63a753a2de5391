/*
 * Sends share-link page views and engagement to the Parse.ly tracker. The constructor initializes
 * the shared ParselyTracker when the builder keys hold a site id. trackEvent filters each
 * template's merged parameters through the reserved-key list, sends a page view only for a share
 * link, and stores the result. onResume and onPause then start engagement on the stored url and
 * pause tracking.
 */
package com.sollario.livesdk.tracking.system

import android.app.Activity
import android.util.Log
import com.sollario.livesdk.managers.verification.UserDetails
import com.sollario.livesdk.util.tracking.TrackingUtils
import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingSystem
import com.parsely.parselyandroid.ParselyNotInitializedException
import com.parsely.parselyandroid.ParselyTracker

open class ParsleyTrackingSystem: BaseTrackingSystem<ParsleyTrackingBuilder> {

    private val builder: ParsleyTrackingBuilder

    protected open var userDetails: UserDetails? = null
    /**
     * Keys listed here are dropped from every event's parameters. The list starts empty, so
     * nothing is dropped by default. If it is set to null, no entry is copied at all.
     */
    protected open var mReservedKeys: ArrayList<String>? = arrayListOf()
    val parselySiteId: String?

    constructor(builder: ParsleyTrackingBuilder): super(builder) {
        this.builder = builder
        // Read from the builder's keys map under parselysiteid. It is null when the map or the key
        // is missing.
        this.parselySiteId = this.getBuilder().keys?.get("parselysiteid")

        parselySiteId?.let {
            try {
                // Runs only when a site id exists. A failing init is printed, and construction
                // continues.
                ParselyTracker.init(it, 10, this.getBuilder().context, false)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    protected open fun getBuilder(): ParsleyTrackingBuilder {
        return builder
    }

    override fun setSessionParams(params: Map<String, Any>?) {
        try {
            // A value of another type makes the cast throw, and the catch then leaves userDetails
            // at its previous value.
            userDetails = if (params != null && params.containsKey("userDetails")) params["userDetails"] as UserDetails? else null
            //Parsley hasn't any requirements for user details at the minute
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun trackEvent(
        activity: Activity?,
        eventName: String,
        params: HashMap<String, Any>?
    ) {
        try {
            val trackerEvents = trackerEventTemplateFromName(eventName)
            if (trackerEvents != null) {
                for (trackerEvent in trackerEvents) {
                    // Templates without a configKey are skipped.
                    if (trackerEvent != null && trackerEvent.configKey?.replace(" ", "_") != null) {
                        val usableParams = parseParams(params, trackerEvent.properties, getDefaultEventProperties(), getStoredProperties())

                        // Leave out reserved keys
                        var safeParams = if (usableParams == null) null
                        else {
                            val temp = mutableMapOf<String, String>()
                            for (entry in usableParams.entries) {
                                if (mReservedKeys?.contains(entry.key) == false)
                                    temp.put(entry.key, entry.value)
                            }
                            temp
                        }

                        TrackingUtils.prettyPrintTracking(this.javaClass.simpleName, trackerEvent, safeParams)

                        // A page view is sent only when the caller passes %SHARE_LINK%. Its value
                        // overwrites any url entry and must be a String; otherwise the cast throws
                        // and the catch below ends the whole call.
                        if (params != null && params.containsKey("%SHARE_LINK%")) {
                            safeParams?.put("url", params["%SHARE_LINK%"] as String)

                            val shareUrl = safeParams?.get("url")
                            if (shareUrl != null) {
                                ParselyTracker.sharedInstance().trackPageview(shareUrl)
                            }
                        }

                        if (safeParams != null)
                            // The stored properties receive the filtered map, including the
                            // overwritten url.
                            updateStoredProperties(trackerEvent.configKey, safeParams)
                    }
                }
            } else {
                Log.w(this.javaClass.simpleName, "Firebase event not found: ${eventName}")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    @Throws(ParselyNotInitializedException::class)
    override fun onResume(activity: Activity) {
        super.onResume(activity)
        parselySiteId?.let {
            val tracker = ParselyTracker.sharedInstance()
            // Engagement is for the page last viewed: the url trackEvent stored with its page
            // view. Before the first page view there is none to engage with.
            getStoredProperties()["%url%"]?.let { url -> tracker.startEngagement(url) }
        }
    }

    @Throws(ParselyNotInitializedException::class)
    override fun onPause(activity: Activity) {
        super.onPause(activity)
        val tracker = ParselyTracker.sharedInstance()
        // Tracking is paused on every pause, whether or not a page view was sent.
        tracker.trackPause()
    }

}
