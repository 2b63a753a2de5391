/*
 * Copies puzzle records between the PuzzleEntity storage type and the Puzzle model, moving the
 * same twelve fields in each direction with no conversion or defaults.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.data.entity.PuzzleEntity
import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.util.EntityMapper

/**
 * The class is open, so a subclass may override either direction of the mapping.
 */
open class PuzzlesEntityMapper: EntityMapper<PuzzleEntity, Puzzle>  {

    override fun mapEntityToModel(model: PuzzleEntity): Puzzle {
        // Field names match on both sides, so a field added to both types needs a line here and in
        // mapModelToEntity.
        return Puzzle(
            name = model.name,
            key = model.key,
            contentType = model.contentType,
            shortDescription = model.shortDescription,
            longDescription = model.longDescription,
            platform = model.platform,
            images = model.images,
            screenshots = model.screenshots,
            categories = model.categories,
            technologies = model.technologies,
            bookmarkStatus = model.bookmarkStatus,
            date = model.date
        )

    }

    override fun mapModelToEntity(model: Puzzle): PuzzleEntity {
        // This is the inverse of mapEntityToModel: a round trip through both methods gives back
        // equal values for these twelve fields.
        return  PuzzleEntity(
            name = model.name,
            key = model.key,
            contentType = model.contentType,
            shortDescription = model.shortDescription,
            longDescription = model.longDescription,
            platform = model.platform,
            images = model.images,
            screenshots = model.screenshots,
            categories = model.categories,
            technologies = model.technologies,
            bookmarkStatus = model.bookmarkStatus,
            date = model.date
        )
    }
}
