/*
 * Passes one podcast episode directly to the repository's store call and suspends until it
 * returns, with no checks or mapping.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.repository.PodcastRepository

class UpdateDownloadPodcastEpisodesList(private val podcastRepository: PodcastRepository) {

    suspend operator fun invoke(data : PodcastEpisode){
        podcastRepository.storePodcastEpisodes(data)
    }
}
