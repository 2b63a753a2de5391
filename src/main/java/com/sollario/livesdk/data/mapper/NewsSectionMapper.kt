/*
 * Turns a config SectionsItem into a NewsSection, replacing each null text field with an empty
 * string and converting its subsection entries through the injected NewsSubsectionMapper.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.appconfig.SectionsItem
import com.sollario.livesdk.data.model.NewsSection
import com.sollario.livesdk.util.EntityMapper

/**
 * Mapper to convert from the Data layer model (SectionsItem) to the Domain layer (NewsSection).
 */
class NewsSectionMapper(private val newsSubsectionMapper: NewsSubsectionMapper) :
    EntityMapper<SectionsItem, NewsSection> {
    override fun mapEntityToModel(model: SectionsItem): NewsSection {
        return NewsSection(
            name = model.name ?: "",
            feedGuid = model.feedguid ?: "",
            subSections = model.data?.mapNotNull {
                // NewsSubsectionMapper converts DataItem to NewsSubsection through
                // mapModelToEntity; null entries are dropped, and a null data list gives no
                // subsections.
                it?.let { newsSubsectionMapper.mapModelToEntity(it) } } ?: emptyList(),
            color = model.color ?: "",
            sectionGuid = model.sectionguid ?: ""
        )
    }

    override fun mapModelToEntity(model: NewsSection): SectionsItem {
        TODO("Not yet implemented")
    }
}
