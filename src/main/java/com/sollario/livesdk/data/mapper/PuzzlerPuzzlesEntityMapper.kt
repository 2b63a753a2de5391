/*
 * Copies puzzle list items between the PuzzlerPuzzlesEntity storage type and the PuzzleItem model,
 * using the same seven fields with matching names in both directions.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.data.entity.PuzzlerPuzzlesEntity
import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.util.EntityMapper

/**
 * The class is open, so subclasses may override either direction.
 */
open class PuzzlerPuzzlesEntityMapper: EntityMapper<PuzzlerPuzzlesEntity, PuzzleItem>  {

    /**
     * bookmarkStatus and date pass through unchanged, so no default or conversion is applied on
     * reading.
     */
    override fun mapEntityToModel(model: PuzzlerPuzzlesEntity): PuzzleItem {
        return PuzzleItem(
            name = model.name,
            puzzleid = model.puzzleid,
            url = model.url,
            zipname = model.zipname,
            thumbnail = model.thumbnail,
            bookmarkStatus = model.bookmarkStatus,
            date = model.date
        )

    }

    override fun mapModelToEntity(model: PuzzleItem): PuzzlerPuzzlesEntity {
        return  PuzzlerPuzzlesEntity(
            name = model.name,
            puzzleid = model.puzzleid,
            url = model.url,
            zipname = model.zipname,
            thumbnail = model.thumbnail,
            bookmarkStatus = model.bookmarkStatus,
            date = model.date
        )
    }
}
