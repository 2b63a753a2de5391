package com.sollario.timessdk.sdk

import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.ListEditionsListener

/**
 * Preview mode lists the editions that are not published yet: the editions list less those whose
 * edition guid the published editions list holds.
 */
class PreviewEditionsListListener(
    private val publishedEditionsModel: PublishedEditionsModel?,
    private val manager: SdkManager,
    private val publicationGuid: String?,
    private val editionsListener: ListEditionsListener?
) : ListEditionsListener {

    override fun editionsObtained(editionsList: List<TemplateEdition>?) {
        val published = publishedEditionsModel?.flattenedList?.mapNotNull { it.editionGUID }?.toSet() ?: emptySet()
        val previews = editionsList?.filter { it.editionGuid !in published }
        manager.setEditions(publicationGuid, previews)
        editionsListener?.editionsObtained(previews)
    }

    override fun failed(contentException: ContentException?) {
        editionsListener?.failed(contentException)
    }
}
