/*
 * Content listener used when a stored published edition is loaded. Only a TemplateEdition counts
 * as delivered content: it is saved against its published edition through savePublishedEdition,
 * and then the completion's obtainedTemplateEdition is called.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.ITemplateEditionListener

/**
 * Receives the stored edition of a published edition, remembers which published edition it came
 * from (see PublishedEditionsManager.loadPublishedEdition) and hands it on.
 */
internal class DownloadedEditionContentListener(
    private val publishedEdition: PublishedEdition?,
    private val completion: ITemplateEditionListener?,
    private val manager: PublishedEditionsManager
) : IContentManager.IContentListener<PageCollection> {
    override fun deliverContent(content: PageCollection?) {
        // Any other PageCollection, or null, is reported as INVALID_EDITION tagged with the
        // manager's tag, and nothing is saved.
        val edition = content as? TemplateEdition
        if (edition == null) {
            completion?.failed(ContentException(ContentException.Reason.INVALID_EDITION, manager.mTag))
            return
        }
        // Saving comes first, so the link to the published edition is already in place when the
        // completion listener runs.
        manager.savePublishedEdition(edition, publishedEdition)
        completion?.obtainedTemplateEdition(edition)
    }

    override fun failed(ex: ContentException?) {
        completion?.failed(ex)
    }
}
