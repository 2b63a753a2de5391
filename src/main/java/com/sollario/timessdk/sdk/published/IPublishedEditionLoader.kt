/*
 * Contract for loading a published edition's content file. downloadPublishedEditionContentFile
 * fetches the file and reports to a PublishedEditionsContentListener. parsePublishedEditionContent
 * parses a delivered feed, and ContentFileListener reports its false result as an INVALID_EDITION
 * failure.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.parser.published.PublishedEditionContentParser
import com.sollario.timessdk.util.PublishedEditionsContentListener

/**
 * Fetches and parses the content file of a published edition.
 */
interface IPublishedEditionLoader {
    fun getPublishedEditionContentParser(): PublishedEditionContentParser
    fun setDownloadOnWifiOnly(downloadOnWifiOnly: Boolean)
    fun downloadPublishedEditionContentFile(
        context: Context,
        url: String?,
        publishedEdition: PublishedEdition?,
        listener: PublishedEditionsContentListener?,
        contentManager: IContentManager?,
        parserManager: IParserManager?
    ): Boolean
    /**
     * Returns false when the feed does not parse.
     */
    fun parsePublishedEditionContent(feed: Feed?, listener: PublishedEditionsContentListener?, parserManager: IParserManager?): Boolean
}
