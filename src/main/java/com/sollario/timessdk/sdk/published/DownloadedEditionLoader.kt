/*
 * Runs as a callback once a published edition's content model is available, and then requests the
 * edition itself from the reader's content manager as a template. The request carries the edition
 * link and a persistent directory built from the publication, edition and published GUIDs. The
 * result goes to a DownloadedEditionContentListener that holds the same completion and manager.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.util.ITemplateEditionListener

internal class DownloadedEditionLoader(
    private val publishedEdition: PublishedEdition?,
    val completion: ITemplateEditionListener?,
    private val manager: PublishedEditionsManager
) : Function1<PublishedEditionContentModel, Unit> {
    override fun invoke(it: PublishedEditionContentModel) {
        val options = ContentOptions().apply {
            additionalUrl = publishedEdition?.editionLink
            pageType = "template"
            requestedPath =
                SdkManagerInstance.getInstance()?.readerManager?.pathManager?.getPersistentDirFor(
                    publishedEdition?.publicationGUID,
                    publishedEdition?.editionGUID,
                    publishedEdition?.publishedGUID
                )
        }
        // If the SDK instance, reader manager or content manager is missing, the safe calls make
        // this step do nothing.
        SdkManagerInstance.getInstance()?.readerManager?.contentManager?.getEdition(
            publishedEdition?.editionGUID,
            options,
            DownloadedEditionContentListener(publishedEdition, completion, manager)
        )
    }
}
