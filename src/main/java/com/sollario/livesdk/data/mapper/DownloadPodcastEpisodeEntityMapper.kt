/*
 * Converts between stored downloaded-episode rows and PodcastEpisode models. Writing copies every
 * field straight across. Reading requires enclosure, itunesAuthor, itunesSubtitle and
 * itunesSummary to be present and throws NullPointerException if any of them is null. A missing
 * episodeShareLink is read back as "".
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.data.entity.DownloadPodcastEpisodeEntity
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.util.EntityMapper

class DownloadPodcastEpisodeEntityMapper : EntityMapper<DownloadPodcastEpisodeEntity, PodcastEpisode>{

    /**
     * A row saved through mapModelToEntity from a model holding these four fields reads back
     * without error; rows stored without them do not.
     */
    override fun mapEntityToModel(model: DownloadPodcastEpisodeEntity): PodcastEpisode {
        return PodcastEpisode(
            title = model.title,
            description = model.description,
            time = model.time,
            formattedDate = model.formattedDate,
            imageUrl = model.imageUrl,
            publishDate = model.publishDate,
            enclosure = model.enclosure!!,
            itunesAuthor = model.itunesAuthor!!,
            itunesSubtitle = model.itunesSubtitle!!,
            itunesSummary = model.itunesSummary!!,
            episodeShareLink = model.episodeShareLink ?: ""
        )
    }

    override fun mapModelToEntity(model: PodcastEpisode): DownloadPodcastEpisodeEntity {
        return DownloadPodcastEpisodeEntity(
            title = model.title,
            description = model.description,
            time = model.time,
            formattedDate = model.formattedDate,
            imageUrl = model.imageUrl,
            publishDate = model.publishDate,
            enclosure = model.enclosure,
            itunesAuthor = model.itunesAuthor,
            itunesSubtitle = model.itunesSubtitle,
            itunesSummary = model.itunesSummary,
            episodeShareLink = model.episodeShareLink
        )
    }

}
