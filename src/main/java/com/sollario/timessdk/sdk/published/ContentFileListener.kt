/*
 * Content listener for a published edition's content file. A delivered feed is handed to the
 * loader's parsePublishedEditionContent, and a false result becomes an INVALID_EDITION failure on
 * the listener. A failed fetch is passed straight through, and a null listener hears neither
 * outcome.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.timessdk.util.PublishedEditionsContentListener

/**
 * Hands a fetched content file to the loader's parser; a file that does not parse is a failure.
 */
internal class ContentFileListener(
    private val listener: PublishedEditionsContentListener?,
    private val loader: IPublishedEditionLoader,
    private val parserManager: IParserManager?
) : IContentManager.IContentListener<Feed?> {
    override fun deliverContent(feed: Feed?) {
        if (!loader.parsePublishedEditionContent(feed, listener, parserManager)) {
            listener?.failed(ContentException(ContentException.Reason.INVALID_EDITION, javaClass.simpleName))
        }
    }

    override fun failed(ex: ContentException?) {
        listener?.failed(ex)
    }
}
