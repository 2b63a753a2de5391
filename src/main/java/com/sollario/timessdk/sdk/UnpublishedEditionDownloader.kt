package com.sollario.timessdk.sdk

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.sdk.published.PublishedEditionDownloader
import com.sollario.timessdk.util.IPublishedEditionListener

/**
 * Reads an edition on the fly: only the first stage is downloaded; the pages' files are fetched as
 * they are read.
 */
open class UnpublishedEditionDownloader : PublishedEditionDownloader() {

    override fun downloadFiles(publishedEdition: PublishedEdition, model: PublishedEditionContentModel?,
                               contentManager: IContentManager?, listener: IPublishedEditionListener) {
        if (!mCancelled) listener.secondStageComplete(javaClass)
    }
}
