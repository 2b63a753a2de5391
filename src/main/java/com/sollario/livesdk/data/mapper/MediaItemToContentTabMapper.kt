/*
 * Builds a ContentTab from a MediaItem's tab name and type string.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.appconfig.MediaItem
import com.sollario.livesdk.data.model.ContentPageType
import com.sollario.livesdk.data.model.ContentTab
import com.sollario.livesdk.util.EntityMapper

class MediaItemToContentTabMapper : EntityMapper<MediaItem, ContentTab> {
    override fun mapEntityToModel(model: MediaItem): ContentTab {
        // A null tabName gives an empty name; a null type, or an uppercased type that matches no
        // ContentPageType constant, throws.
        return ContentTab(
            name = model.tabName ?: "",
            contentType = ContentPageType.valueOf(model.type!!.uppercase())
        )
    }

    override fun mapModelToEntity(model: ContentTab): MediaItem {
        TODO("Not yet implemented")
    }
}
