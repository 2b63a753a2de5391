/*
 * Forwards SDK tracking events to the Mather listener as page views. The constructor reads the
 * cookie domain, customer id and market id from the config's custom values and then calls
 * startListening. startListening builds an MListener for the current activity only when all three
 * values are non-empty, and updateActivity builds it again for each new activity. trackEvent looks
 * up the templates for an event name, merges parameters for each one and passes the result to
 * trackWithMather, which parses the article dates and sends one MPageView. While no listener
 * exists, every track call through the null mListener does nothing.
 */
package com.sollario.livesdk.tracking.system

import android.app.Activity
import android.util.Log
import com.matheranalytics.listener.tracker.MListener
import com.matheranalytics.listener.tracker.MLogger
import com.matheranalytics.listener.tracker.events.MPageView
import com.sollario.livesdk.R
import com.sollario.livesdk.util.tracking.TrackingUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.tracking.BaseTrackingSystem
import com.parsely.parselyandroid.ParselyNotInitializedException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

open class MatherTrackingSystem: BaseTrackingSystem<MatherTrackingBuilder> {

    /**
     * Stays null until startListening has all three ids. While it is null, trackWithMather sends
     * nothing.
     */
    protected open var mListener: MListener? = null
    /**
     * startListening requires this to be non-empty, but it is not passed to the listener builder
     * here.
     */
    protected open var mCookieDomain: String? = null
    /**
     * Taken from the customerId value, or from clientId when customerId is absent or maps to null.
     */
    protected open var mCustomerId: String? = null
    protected open var mMarketId: String? = null
    /**
     * Passed to the listener builder as the app id. This initializer runs before the constructor
     * body, so startListening sees it.
     */
    protected open var mAppId: String = "v1"

    private val builder: MatherTrackingBuilder

    /**
     * Property initializers above run after super(builder) returns and before this body.
     * Properties overridden by a subclass are not initialized yet when startListening runs here,
     * so they may hold defaults until updateActivity calls it again.
     */
    constructor(builder: MatherTrackingBuilder): super(builder) {
        this.builder = builder

        // Any failure while reading the values or building the listener is printed and swallowed,
        // so construction goes on without a listener.
        try {
            if (getBuilder().config.customValues != null && getBuilder().config.customValues!!.containsKey("cookieDomain"))
                this.mCookieDomain = getBuilder().config.customValues?.get("cookieDomain")
            if (getBuilder().config.customValues != null && getBuilder().config.customValues!!.containsKey("customerId"))
                this.mCustomerId = getBuilder().config.customValues?.get("customerId")
            // The clientId fallback applies only when mCustomerId is still null. An empty
            // customerId string is kept, and startListening then skips building the listener.
            if (this.mCustomerId == null) {
                if (getBuilder().config.customValues != null && getBuilder().config.customValues!!.containsKey("clientId"))
                    this.mCustomerId =getBuilder().config.customValues?.get("clientId")
            }
            if (getBuilder().config.customValues != null && getBuilder().config.customValues!!.containsKey("marketId"))
                this.mMarketId = getBuilder().config.customValues?.get("marketId")

            startListening()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Open so a subclass can supply its own builder. The constructor reads the config through this
     * call, not through the field.
     */
    protected open fun getBuilder(): MatherTrackingBuilder {
        return builder
    }

    /**
     * Each activity change builds the listener again after the base call. If any id is missing,
     * the earlier listener is kept.
     */
    override fun updateActivity(activity: Activity) {
        super.updateActivity(activity)
        startListening()
    }

    /**
     * Each call builds a fresh listener with debug logging and activity tracking on, and it
     * replaces any earlier one. If any of the three values is null or empty, mListener is left as
     * it was.
     */
    protected open fun startListening() {
        try {
            if (mCookieDomain != null && mCookieDomain!!.length > 0) {
                if (mCustomerId != null && mCustomerId!!.length > 0) {
                    if (mMarketId != null && mMarketId!!.length > 0) {
                        val builder = MListener.Builder(getActivity(), mCustomerId, mMarketId)
                            .logLevel(MLogger.LogLevel.DEBUG)
                            .appId(mAppId)
                            .enableActivityTracking(true)

                        this.mListener = builder.build()
                    }
                }
            }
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
                    // parseParams merges the caller's params with the template properties, the
                    // default properties and the stored properties. A null result skips this
                    // template entirely.
                    val usableParams = parseParams(params, trackerEvent?.properties, getDefaultEventProperties(), getStoredProperties())

                    TrackingUtils.prettyPrintTracking(this.javaClass.simpleName, trackerEvent, usableParams)
                    if (usableParams != null) {

                        // Events reach Mather only when an activity is given and the
                        // livesdk_trackingSystems_enabled resource is true. A null activity means
                        // nothing is sent.
                        if (activity?.resources?.getBoolean(R.bool.livesdk_trackingSystems_enabled) == true)
                            trackWithMather(usableParams)

                        // Stored properties are updated even when sending was skipped, so later
                        // events still see these values.
                        updateStoredProperties(trackerEvent?.configKey, usableParams)
                    }
                }

            } else {
                Log.w(this.javaClass.simpleName, "Mather event not found: ${eventName}")
            }
        } catch (e: Exception) {
            // Only Exception is caught here, and it is reported through ReaderManager rather than
            // printed.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    /**
     * Missing string parameters become empty strings. pageTitle takes documentTitle before title,
     * and pageUrl takes pageUrl before url. The four branches below differ only in which dates
     * they attach, so a date that is absent or fails both parses is left off the page view.
     */
    protected open fun trackWithMather(params: Map<String, String>) {
        // These formats come from the same merged params, so a template can set dateFormat or
        // lastUpdatedFormat for each event.
        val articleFormat = params["dateFormat"] ?: "yyyy-MM-dd";
        val articleUpdateFormat = params["lastUpdatedFormat"] ?: "yyyy-MM-dd";
        try {
            var articlePublishTime: Date? = null
            var articleUpdateTime: Date? = null
            // Both dates use the configured formats, which default to yyyy-MM-dd. Each date whose
            // parse throws is retried on its own, so a date that has parsed is kept.
            try {
                // An absent key leaves the date null without trying the fallback. Only a present
                // value that fails the configured format is retried.
                if (params["articlePublishTime"] != null) {
                    articlePublishTime = SimpleDateFormat(articleFormat).parse(params["articlePublishTime"].toString())
                }
            } catch (e: Exception) {
                // Configured format didn't match, retry with dd/MM/yyyy
                try {
                    articlePublishTime = SimpleDateFormat("dd/MM/yyyy").parse(params["articlePublishTime"].toString())
                } catch (retryException: Exception) {
                    print(retryException.stackTrace)
                }
            }
            try {
                if (params["articleUpdateTime"] != null) {
                    // This works the same way as the publish time, but it uses lastUpdatedFormat.
                    articleUpdateTime = SimpleDateFormat(articleUpdateFormat).parse(params["articleUpdateTime"].toString())
                }
            } catch (e: Exception) {
                // Configured format didn't match, retry with dd/MM/yyyy
                try {
                    articleUpdateTime = SimpleDateFormat("dd/MM/yyyy").parse(params["articleUpdateTime"].toString())
                } catch (retryException: Exception) {
                    print(retryException.stackTrace)
                }
            }
            // Example: a publish time in the configured format and an update time written with
            // slashes in day/month/year order both parse, so this first branch sends both dates.
            if (articlePublishTime != null && articleUpdateTime != null) {
                mListener?.track(MPageView.Builder()
                        .email(params["email"]?:"")
                        .userId(params["userId"]?:"")
                        .section(params["section"]?:"")
                        .pageType(params["pageType"]?:"")
                        .pageNumber(params["pageNumber"]?:"")
                        .pageTitle(params["documentTitle"]?:params["title"]?:"")
                        .author(params["author"]?:"")
                        .articleId(params["articleId"]?:"")
                        .pageUrl(params["pageUrl"]?:params["url"]?:"")
                        .hierarchy(params["hierarchy"]?:"")
                        .appName(params["appName"]?:"")
                        .publication(params["publication"]?:"")
                        .articlePublishTime(articlePublishTime)
                        .articleUpdateTime(articleUpdateTime)
                        .build());
            } else if (articlePublishTime != null) {
                mListener?.track(MPageView.Builder()
                        .email(params["email"]?:"")
                        .userId(params["userId"]?:"")
                        .section(params["section"]?:"")
                        .pageType(params["pageType"]?:"")
                        .pageNumber(params["pageNumber"]?:"")
                        .pageTitle(params["documentTitle"]?:params["title"]?:"")
                        .author(params["author"]?:"")
                        .articleId(params["articleId"]?:"")
                        .pageUrl(params["pageUrl"]?:params["url"]?:"")
                        .hierarchy(params["hierarchy"]?:"")
                        .appName(params["appName"]?:"")
                        .publication(params["publication"]?:"")
                        .articlePublishTime(articlePublishTime)
                        .build());
            } else if (articleUpdateTime != null) {
            mListener?.track(MPageView.Builder()
                    .email(params["email"]?:"")
                    .userId(params["userId"]?:"")
                    .section(params["section"]?:"")
                    .pageType(params["pageType"]?:"")
                    .pageNumber(params["pageNumber"]?:"")
                    .pageTitle(params["documentTitle"]?:params["title"]?:"")
                    .author(params["author"]?:"")
                    .articleId(params["articleId"]?:"")
                    .pageUrl(params["pageUrl"]?:params["url"]?:"")
                    .hierarchy(params["hierarchy"]?:"")
                    .appName(params["appName"]?:"")
                    .publication(params["publication"]?:"")
                    .articleUpdateTime(articleUpdateTime)
                    .build());
            } else {
            mListener?.track(MPageView.Builder()
                    .email(params["email"]?:"")
                    .userId(params["userId"]?:"")
                    .section(params["section"]?:"")
                    .pageType(params["pageType"]?:"")
                    .pageNumber(params["pageNumber"]?:"")
                    .pageTitle(params["documentTitle"]?:params["title"]?:"")
                    .author(params["author"]?:"")
                    .articleId(params["articleId"]?:"")
                    .pageUrl(params["pageUrl"]?:params["url"]?:"")
                    .hierarchy(params["hierarchy"]?:"")
                    .appName(params["appName"]?:"")
                    .publication(params["publication"]?:"")
                    .build());
            }
        } catch (e: Exception) {
            // A failure while building or sending is printed and dropped here, so trackEvent still
            // goes on to update the stored properties.
            e.printStackTrace()
        }
    }

    /**
     * Session parameters are ignored by this system.
     */
    override fun setSessionParams(params: Map<String, Any>?) {

    }

    /**
     * Both lifecycle overrides only delegate to the base class.
     */
    @Throws(ParselyNotInitializedException::class)
    override fun onPause(activity: Activity) {
        super.onPause(activity)
    }

    @Throws(ParselyNotInitializedException::class)
    override fun onResume(activity: Activity) {
        super.onResume(activity)
    }

}
