/*
 * Converts saved web-view puzzle details between WebviewPuzzleEntity and PuzzleDetails, copying
 * name, url, thumbnail, bookmarkStatus and date.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.data.entity.WebviewPuzzleEntity
import com.sollario.livesdk.data.model.PuzzleDetails
import com.sollario.livesdk.util.EntityMapper

class WebviewPuzzleEntityMapper: EntityMapper<WebviewPuzzleEntity, PuzzleDetails>  {


    override fun mapEntityToModel(model: WebviewPuzzleEntity): PuzzleDetails {
        return PuzzleDetails(
            name=model.name,
            url=model.url,
            thumbnail=model.thumbnail,
            bookmarkStatus=model.bookmarkStatus,
            date =  model.date
        )
    }

    override fun mapModelToEntity(model: PuzzleDetails): WebviewPuzzleEntity {
        // A null date is stored as an empty string, so it reads back as an empty string rather
        // than null.
        return WebviewPuzzleEntity(
            name=model.name,
            url=model.url,
            thumbnail=model.thumbnail,
            bookmarkStatus=model.bookmarkStatus,
            date = model.date ?: ""
        )
    }


}
