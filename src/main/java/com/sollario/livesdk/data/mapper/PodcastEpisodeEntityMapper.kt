/*
 * Converts podcast episodes between the PodcastEpisodeEntity storage row and the PodcastEpisode
 * model. Reading makes several nullable entity fields non-null. Writing has two forms that differ
 * only in the podcastId they store: the override puts episodeId there, and the two-argument
 * overload takes the caller's id, which ties each episode to a parent podcast.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.data.entity.PodcastEpisodeEntity
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.util.EntityMapper

class PodcastEpisodeEntityMapper : EntityMapper<PodcastEpisodeEntity, PodcastEpisode> {

    override fun mapEntityToModel(model :PodcastEpisodeEntity): PodcastEpisode {
        // enclosure, the three itunes fields and guid must be non-null, or mapping throws
        // NullPointerException; a null episodeShareLink becomes an empty string, and modelId
        // becomes episodeId.
        return PodcastEpisode(
            episodeId = model.modelId,
            title = model.title,
            description = model.description,
            time = model.time,
            publishDate = model.publishDate,
            imageUrl = model.imageUrl,
            formattedDate = model.formattedDate,
            enclosure = model.enclosure!!,
            itunesAuthor = model.itunesAuthor!!,
            itunesSubtitle = model.itunesSubtitle!!,
            itunesSummary = model.itunesSummary!!,
            guid = model.guid!!,
            episodeShareLink = model.episodeShareLink?: ""
        )
    }

    override fun mapModelToEntity(model: PodcastEpisode): PodcastEpisodeEntity {
        return PodcastEpisodeEntity(
            modelId = model.episodeId,
            podcastId = model.episodeId,
            title = model.title,
            description = model.description,
            time = model.time,
            publishDate = model.publishDate,
            imageUrl = model.imageUrl,
            formattedDate = model.formattedDate,
            enclosure = model.enclosure,
            itunesAuthor = model.itunesAuthor,
            itunesSubtitle = model.itunesSubtitle,
            itunesSummary = model.itunesSummary,
            guid = model.guid,
            episodeShareLink = model.episodeShareLink
        )
    }

    /**
     * This is the same copy as the override except that podcastId comes from id; for example, id 7
     * stores podcastId 7 whatever the episode's own episodeId is.
     */
    fun mapModelToEntity(model: PodcastEpisode,id: Long): PodcastEpisodeEntity {
        return PodcastEpisodeEntity(
            modelId = model.episodeId,
            podcastId = id,
            title = model.title,
            description = model.description,
            time = model.time,
            publishDate = model.publishDate,
            imageUrl = model.imageUrl,
            formattedDate = model.formattedDate,
            enclosure = model.enclosure,
            itunesAuthor = model.itunesAuthor,
            itunesSubtitle = model.itunesSubtitle,
            itunesSummary = model.itunesSummary,
            guid = model.guid,
            episodeShareLink = model.episodeShareLink
        )
    }
}
