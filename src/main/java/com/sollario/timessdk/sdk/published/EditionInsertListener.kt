/*
 * Content listener for recording a listed edition. Success and failure both end in finishedLoading
 * with the same application guid, listener and model, so a failed insert is settled exactly like a
 * successful one.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.PublishedEditionsListener

/**
 * A listed edition that was not stored yet has been recorded: it is settled (not downloaded).
 */
class EditionInsertListener(
    private val listener: PublishedEditionsListener?,
    private val manager: PublishedEditionsManager,
    private val applicationGuid: String,
    private val model: PublishedEditionsModel
) : IContentManager.IContentListener<PageCollection> {
    override fun deliverContent(content: PageCollection?) {
        // The delivered content itself is not used; only the fact that the insert finished
        // matters.
        manager.finishedLoading(applicationGuid, listener, model)
    }

    override fun failed(ex: ContentException?) {
        manager.finishedLoading(applicationGuid, listener, model)
    }
}
