/*
 * Room relation holder that returns a podcast row together with every episode row whose podcastId
 * column equals the podcast's podcastId.
 */
package com.sollario.livesdk.data.entity.relationships

import androidx.room.Embedded
import androidx.room.Relation
import com.sollario.livesdk.data.entity.PodcastEntity
import com.sollario.livesdk.data.entity.PodcastEpisodeEntity

data class PodcastWithEpisodes(
    @Embedded
    val podcast : PodcastEntity,
    @Relation(
        parentColumn = "podcastId",
        entityColumn = "podcastId"
    )
    val episodes: List<PodcastEpisodeEntity>
)
