/*
 * Links template loading to download progress. When the template edition arrives, every download
 * listener registered for this published GUID is first told that the first stage is complete and
 * is given the stored content model. Only after that does the caller's completion receive the
 * template.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.util.ITemplateEditionListener

class FirstStageCompleteListener(
    private val manager: PublishedEditionsManager,
    private val publishedEdition: PublishedEdition,
    private val completion: ITemplateEditionListener?,
    private val publishedEditionContentModel: PublishedEditionContentModel
) : ITemplateEditionListener {
    override fun obtainedTemplateEdition(templateEdition: TemplateEdition) {
        manager.findPublishedEditionDownloadListener(publishedEdition.publishedGUID)?.forEach {
            it.firstStageComplete(publishedEditionContentModel)
        }
        completion?.obtainedTemplateEdition(templateEdition)
    }
}
