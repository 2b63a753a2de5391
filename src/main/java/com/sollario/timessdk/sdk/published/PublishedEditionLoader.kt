/*
 * Picks the URL to fetch for a published edition's content file and requests it from the content
 * manager. The cache strategy depends on connectivity. The returned feed is parsed into a
 * PublishedEditionContentModel for a listener. The download result arrives later through a
 * ContentFileListener, which is given this loader and the parser manager. Parsing goes through the
 * parser manager with a newly created PublishedEditionContentParser. Both steps report exceptions
 * to ReaderManager and to the listener, then return false.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context
import android.text.TextUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.parser.published.PublishedEditionContentParser
import com.sollario.timessdk.util.PublishedEditionsContentListener
import com.sollario.utilities.NetworkUtils

/**
 * Downloads and parses the content file of a published edition
 */
class PublishedEditionLoader : IPublishedEditionLoader {

    var mDownloadOnWifiOnly: Boolean = false

    /**
     * Creates a new parser on every call, so no parser instance is shared between parses.
     */
    override fun getPublishedEditionContentParser() : PublishedEditionContentParser {
        return  PublishedEditionContentParser()
    }

    override fun setDownloadOnWifiOnly(downloadOnWifiOnly:Boolean){
        mDownloadOnWifiOnly = downloadOnWifiOnly
    }

    override fun downloadPublishedEditionContentFile(
        context: Context,
        url: String?,
        publishedEdition: PublishedEdition?,
        listener: PublishedEditionsContentListener?,
        contentManager: IContentManager?,
        parserManager: IParserManager?
    ) : Boolean {
        try {
            var usedUrl = url /* if empty, taken from the published edition */

            // An explicit url takes priority. Otherwise the low-res link is used when the SDK asks
            // for low-res images for this edition and that link is set; if not, the full hashmaps
            // link is used.
            if(TextUtils.isEmpty(usedUrl) && publishedEdition != null) {
                if(SdkManagerInstance.getInstance()?.shouldUseLowResImages(publishedEdition.editionGUID) == true && !TextUtils.isEmpty(publishedEdition.hashmapsLowResLink)){
                    //Use low Res Link to Download
                    usedUrl = publishedEdition.hashmapsLowResLink
                    // This is recorded only when the low-res link is actually chosen.
                    SdkManagerInstance.getInstance()?.saveLowResEdition(publishedEdition.editionGUID)
                } else if(!TextUtils.isEmpty(publishedEdition.hashmapsLink)){
                    usedUrl = publishedEdition.hashmapsLink
                }

            }
            // If no URL could be resolved, the method returns false without calling the listener.
            if (!TextUtils.isEmpty(usedUrl)) {
                val options = ContentOptions()
                if(!NetworkUtils.isConnected(context))
                    options.cacheStrategy = "cache_only" /* use cache only if no network */
                else
                    options.cacheStrategy = "prefer_network" /* do network load first */
                contentManager?.getFeed(
                    usedUrl,
                    options,
                    ContentFileListener(listener, this, parserManager)
                )

                // True only means the request was issued; the content or the failure arrives later
                // through ContentFileListener.
                return true
            }
        } catch (e: Throwable) {
            // Any exception while resolving or requesting is reported globally and also passed to
            // the listener, and then false is returned.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
            listener?.failed(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return false
    }

    /**
     * parsePublishedEditionContent
     * Parses a downloaded published edition content feed and passes on the results to the listener
     *
     * @param feed:     obtained from the load method
     * @param listener: listener to notify
     */
    override fun parsePublishedEditionContent(
        feed: Feed?,
        listener: PublishedEditionsContentListener?,
        parserManager: IParserManager?
    ): Boolean {
        // A null feed, a null parser manager or a parse that yields null all return false without
        // calling the listener. Only a thrown exception reaches listener.failed.
        if (feed != null) {
            try {
                var publishedEditionContentModel: PublishedEditionContentModel? = null

                if(parserManager != null){
                    // The cast throws if the parser returns another type, and that exception lands
                    // in the catch below.
                    publishedEditionContentModel = parserManager.parse(getPublishedEditionContentParser(), feed.content, null) as PublishedEditionContentModel?
                }

                if (publishedEditionContentModel != null) {
                    listener?.publishedEditionContentObtained(publishedEditionContentModel)
                    return true
                }
            } catch (e: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
                listener?.failed(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
            }
        }
        return false
    }
}
