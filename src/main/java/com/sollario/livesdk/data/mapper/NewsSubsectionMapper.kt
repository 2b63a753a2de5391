/*
 * Builds NewsSubsection values from config DataItem entries; its generic order makes
 * NewsSubsection the entity and DataItem the model.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.data.model.NewsSubsection
import com.sollario.livesdk.util.EntityMapper

class NewsSubsectionMapper : EntityMapper<NewsSubsection, DataItem> {
    override fun mapEntityToModel(model: NewsSubsection): DataItem {
        return DataItem()
    }

    override fun mapModelToEntity(model: DataItem): NewsSubsection {
        // Each null name, feedguid or template becomes an empty string.
        return NewsSubsection(
            subSectionName = model.name ?: "",
            feedGuid = model.feedguid ?: "",
            template =model.template ?: ""
        )
    }
}
