/*
 * Extends the SDK's tracking manager to turn article and video data into placeholder maps for
 * tracking events. It builds one tracking-system builder for each recognised entry in the tracking
 * config. The same article fields are filed under several placeholder keys, so one map can feed
 * templates that use different key names. Edition dates stay as they are only when they already
 * match MM/dd/yyyy exactly. The device ID is read from the tracker registered under
 * "amplitudeAnalytics", if one is present.
 */
package com.sollario.livesdk.tracking

import android.util.Log

import androidx.navigation.NavController

import com.sollario.livesdk.R
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.data.model.VideoTrackingEvent
import com.sollario.livesdk.enums.AccessLevelType
import com.sollario.livesdk.tracking.system.AdobeTrackingBuilder
import com.sollario.livesdk.tracking.system.AmplitudeTrackingBuilder
import com.sollario.livesdk.tracking.system.AmplitudeTrackingSystem
import com.sollario.livesdk.tracking.system.ComScoreTrackingBuilder
import com.sollario.livesdk.tracking.system.FirebaseTrackingBuilder
import com.sollario.livesdk.tracking.system.MarfeelTrackingBuilder
import com.sollario.livesdk.tracking.system.MatherTrackingBuilder
import com.sollario.livesdk.tracking.system.ParsleyTrackingBuilder
import com.sollario.livesdk.tracking.system.PendoTrackingBuilder
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.tracking.ITrackingHelper
import com.sollario.timessdk.sdk.manager.tracking.ITrackingSystem
import com.sollario.timessdk.sdk.manager.tracking.ITrackingSystemBuilder
import com.sollario.timessdk.sdk.manager.tracking.SdkTrackingManager

import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

/**
 * Open, so that subclasses can override addExtraParams, makeTrackingHelper and the other hooks;
 * the reader manager is passed straight to the base class.
 */
open class LiveSdkTrackingManager(readerManager: IReaderManager): SdkTrackingManager(readerManager)
{
    protected var mNavController: NavController? = null

    /**
     * Read-only view of the base class's tracker map; deviceId reads through it, so its keys
     * decide whether a device ID is found.
     */
    val trackers: HashMap<String, ITrackingSystem>?
        get() = mTrackers

    fun setNavController(navController:NavController)
    {
        mNavController = navController
    }

    /**
     * The default adds nothing to the map; a subclass overrides this to put its own entries into
     * the given map.
     */
    open fun addExtraParams(article: Shareable?, map: HashMap<String, Any>)
    {
        //No Extra Param's
    }

    override fun makeTrackingHelper(): ITrackingHelper {
        return LiveAppTrackingHelper()
    }

    /**
     * Config entries are matched on their type, with case ignored, and each match adds a builder
     * under the lowercased key. Unknown or null types are skipped. Two entries of the same type
     * write the same key, so only one builder is kept.
     */
    override fun makeTrackingBuilders(): HashMap<String, ITrackingSystemBuilder> {
        try
        {
            val trackingBuilders = HashMap<String, ITrackingSystemBuilder>()
            mTrackingConfig?.forEach { trackingSystem ->
                val type = trackingSystem.type?.lowercase(Locale.ROOT)
                when {
                    type == "amplitudeAnalytics".lowercase(Locale.ROOT) -> {
                        trackingBuilders["amplitudeAnalytics".lowercase(Locale.ROOT)] = AmplitudeTrackingBuilder()
                    }
                    type == "firebaseAnalytics".lowercase(Locale.ROOT) -> {
                        trackingBuilders["firebaseAnalytics".lowercase(Locale.ROOT)] = FirebaseTrackingBuilder()
                    }

                    type == "comscoreAnalytics".lowercase(Locale.ROOT) -> {
                        trackingBuilders["comscoreAnalytics".lowercase(Locale.ROOT)] = ComScoreTrackingBuilder()
                    }

                    type == "Mather".lowercase(Locale.ROOT) -> {
                        trackingBuilders["Mather".lowercase(Locale.ROOT)] = MatherTrackingBuilder()
                    }

                    type == "adobeAnalytics".lowercase(Locale.ROOT) -> {
                        trackingBuilders["adobeAnalytics".lowercase(Locale.ROOT)] = AdobeTrackingBuilder()
                    }

                    type == "marfeelAnalytics".lowercase(Locale.ROOT) -> {
                        trackingBuilders["marfeelAnalytics".lowercase(Locale.ROOT)] = MarfeelTrackingBuilder()
                    }

                    type == "pendoAnalytics".lowercase(Locale.ROOT) -> {
                        trackingBuilders["pendoAnalytics".lowercase(Locale.ROOT)] = PendoTrackingBuilder()
                    }

                    type == "parselyAnalytics".lowercase(Locale.ROOT) -> {
                        trackingBuilders["parselyAnalytics".lowercase(Locale.ROOT)] = ParsleyTrackingBuilder()
                    }
                }
            }
            return trackingBuilders
        }
        catch (ex:Throwable)
        {
            // Any throwable while the map is built, such as a failing builder constructor, is
            // reported and the base class's builders are used in place of the partial map.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
            return super.makeTrackingBuilders()
        }
    }


    /**
     * A null article gives an empty map. Otherwise, the date placeholders DATE, EDDATE,
     * ARTICLEUPDATETIME, PUBLISHED_DATE and ARTICLEPUBTIME all hold publishedDate. Entitlements
     * ["a", "b"] become "a, b", and null entitlements become "". APPNAME is null when mApplication
     * is null.
     */
    fun prepareArticleEventParameters(article: ArticleCardData?): HashMap<String, Any?>
    {
        return article?.let {
            hashMapOf(
                Pair("%SHARE_LINK%", it.shareLink),
                Pair("%UNIQUE_ID%", it.getFeedUniqueId()),
                Pair("%HEADLINE%", it.articleHeadline),
                Pair("%BYLINE%", it.byline),
                // Join the elements of the list with a comma and space.
                Pair("%ARTICLE_ENTITLEMENTS%", it.entitlements?.joinToString(", ")?: ""),
                Pair("%DATE%", it.publishedDate),
                Pair("%EDDATE%", it.publishedDate),
                Pair("%ARTICLEUPDATETIME%", it.publishedDate),
                Pair("%SECTION%", it.sectionName),
                Pair("%PURCHASE_ARTICLE_ACCESS_LEVEL%", it.contentAccessLevel),
                Pair("%ARTICLE_AUTHOR%", it.author),
                Pair("%APPNAME%", mApplication?.getString(R.string.app_name)),
                Pair("%AUTHOR%", it.author),
                Pair("%ARTICLE_IMAGE%", it.imageURL),
                Pair("%ARTICLE_ID%", it.articleId),
                Pair("%ARTICLEID%", it.articleId),
                Pair("%PUBLISHED_DATE%", it.publishedDate),
                Pair("%ARTICLEPUBTIME%", it.publishedDate),
                Pair("%CATEGORY%", it.category)
            )
        } ?: HashMap<String, Any?>()
    }

    /**
     * Same placeholder set as the ArticleCardData variant, filled from an ArticlesItem, with
     * uniqueID as the article ID. The access level is "" when contentAccessLevel is null or empty.
     * Otherwise it is resolved through AccessLevelType, using meterFreeArticles and the optional
     * config map, and then converted by enumValue.
     */
    fun prepareArticleEventParameters(meterFreeArticles: Boolean, article: ArticlesItem?, configContentAccessLevel: Map<String, String>? = null): HashMap<String, Any?>
    {
        return article?.let {
            hashMapOf(
                Pair("%SHARE_LINK%", it.shareLink),
                Pair("%UNIQUE_ID%", it.getFeedUniqueId()),
                Pair("%HEADLINE%", it.headline),
                Pair("%BYLINE%", it.byline),
                // Join the elements of the list with a comma and space.
                Pair("%ARTICLE_ENTITLEMENTS%", it.entitlements?.joinToString(", ")?: ""),
                Pair("%DATE%", it.publishDateTime),
                Pair("%EDDATE%", it.publishDateTime),
                Pair("%PURCHASE_ARTICLE_ACCESS_LEVEL%", if (!it.contentAccessLevel.isNullOrEmpty())AccessLevelType.enumValue(AccessLevelType.stringValue(meterFreeArticles, it.contentAccessLevel, configContentAccessLevel)) else ""),
                Pair("%ARTICLE_AUTHOR%", it.author),
                Pair("%ARTICLE_IMAGE%", it.getImageURL()),
                Pair("%AUTHOR%", it.author),
                Pair("%ARTICLE_ID%", it.uniqueID),
                Pair("%ARTICLEID%", it.uniqueID),
                Pair("%PUBLISHED_DATE%", it.publishDateTime),
                Pair("%ARTICLEPUBTIME%", it.publishDateTime),
                Pair("%APPNAME%", mApplication?.getString(R.string.app_name)),
                Pair("%CATEGORY%", it.category),
                Pair("%ARTICLEUPDATETIME%", it.publishDateTime)
            )
        } ?: HashMap<String, Any?>()
    }

    /**
     * Sends a single "video.leave" event. The completion flag is "1" only at 100 percent or more,
     * so 99.9 gives "0". Elapsed time is truncated by toInt before the started check, so 0.7
     * counts as not started. The four ad counters are always the string "0".
     */
    fun videoTracker(event: VideoTrackingEvent)
    {
        trackEvent("video.leave",
            hashMapOf(
                Pair("%VIDEO_ID%", event.videoId),
                Pair("%VIDEO_TITLE%", event.videoTitle),
                Pair("%VIDEO_BYLINE%", event.videoByline),
                Pair("%VIDEO_PERCENTILE%", event.videoPercent),
                Pair("%VIDEO_COMPLETE%", if (event.videoPercent >= 100.0) "1" else "0"),
                Pair("%VIDEO_TIMEELAPSED%", event.videoTimeElapsed),
                Pair("%VIDEO_PUBLISHDATE%", event.videoPublishedDate),
                Pair("%VIDEO_ADSELECTIONCOUNT%", "0"),
                Pair("%VIDEO_STARTED%", if (event.videoTimeElapsed.toInt() > 0) "true" else "false"),
                Pair("%VIDEO_ADCOMPLETIONCOUNT%", "0"),
                Pair("%VIDEO_ADIMPRESSIONCOUNT%", "0"),
                Pair("%VIDEO_ADFAILEDTOLOADCOUNT%", "0")))
    }

    /**
     * Returns the input unchanged only when it parses and formats back to the same text.
     */
    override fun getEditionDateFormatForAnalytics(date:String):String
    {
        try
        {
            // Keep the date as-is only if it round-trips through MM/dd/yyyy unchanged; otherwise fall back to the default format.
            val dateAsDate = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).parse(date)
            // The default parser is lenient, so a month of 13 rolls into the next year and a
            // single-digit month comes back zero-padded. Either way the formatted text differs and
            // the base format is used.
            dateAsDate?.let { notNullDate ->
                val dateAsMMddyyyy = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(notNullDate)
                if(dateAsMMddyyyy == date)
                {
                    return date
                }
            }
        }
        catch (ex:Throwable)
        {
            // Text that cannot be parsed throws here; the exception is only logged, and the base
            // format is still returned below.
            Log.w(this.javaClass.simpleName, "Error: ${ex.message}")
        }
        return super.getEditionDateFormatForAnalytics(date)
    }

    /**
     * Gives "" when no tracker is stored under "amplitudeAnalytics". It also gives "" when that
     * tracker is not an AmplitudeTrackingSystem or has no amplitude instance. The key is checked
     * with its mixed case exactly as written.
     */
    val deviceId: String
        get() =
            if(trackers?.containsKey("amplitudeAnalytics") == true)
            {
                // The safe cast turns a tracker of any other type into null, so the getter returns
                // "" rather than throwing.
                val amplitudeTrackingHelper = (trackers?.get("amplitudeAnalytics") as? AmplitudeTrackingSystem)
                amplitudeTrackingHelper?.amplitude?.getDeviceId() ?: ""
            }
            else
            {
                ""
            }

}
