/*
 * Copies podcast fields between the PodcastEntity storage type and the Podcast model, field for
 * field in both directions.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.data.entity.PodcastEntity
import com.sollario.livesdk.data.model.Podcast
import com.sollario.livesdk.util.EntityMapper

class PodcastEntityMapper : EntityMapper<PodcastEntity, Podcast> {

    override fun mapEntityToModel(model: PodcastEntity): Podcast {
        // podcastId on the entity maps to id on the model; the other three fields share names.
        return Podcast(
            id = model.podcastId,
            name = model.name,
            feed = model.feed,
            guid = model.guid
        )
    }

    override fun mapModelToEntity(model: Podcast): PodcastEntity {
        return PodcastEntity(
            podcastId = model.id,
            name = model.name,
            feed = model.feed,
            guid = model.guid
        )
    }
}
