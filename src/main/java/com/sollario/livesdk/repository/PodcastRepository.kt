/*
 * Declares suspending reads of podcasts and their episodes, keyed by numeric ids, and writes that
 * store a list of podcasts or a single episode. Single lookups return nullable results.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.data.entity.PodcastEpisodeEntity
import com.sollario.livesdk.data.model.Podcast
import com.sollario.livesdk.data.model.PodcastEpisode

interface PodcastRepository {
    suspend fun getPodcasts(): List<Podcast>
    suspend fun getPodcastEpisodesByPodcast(podcastId: Long): List<PodcastEpisode>
    suspend fun getSinglePodcastData(podcastId: Long): Podcast?
    suspend fun getPodcastEpisodeById(episodeId: Long): PodcastEpisodeEntity?
    suspend fun storePodcastData(data: List<Podcast>)
    suspend fun storePodcastEpisodes(data: PodcastEpisode)
}
