/*
 * Hands a fetched feed, with the publication guid given at construction, to
 * SdkManager.parseListEditions, which does the parsing and the reporting to the editions listener;
 * a fetch failure goes straight to the listener's failed.
 */
package com.sollario.timessdk.sdk

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.timessdk.util.ListEditionsListener

/**
 * Parses a fetched editions list of the publication it was requested for.
 */
class ListEditionsContentListener(
    private val editionsListener: ListEditionsListener?,
    private val manager: SdkManager,
    private val publicationGuid: String
) : IContentManager.IContentListener<Feed?> {

    override fun deliverContent(feed: Feed?) {
        // A null feed is passed on unchanged.
        manager.parseListEditions(feed, publicationGuid, editionsListener)
    }

    override fun failed(ex: ContentException?) {
        editionsListener?.failed(ex)
    }
}
