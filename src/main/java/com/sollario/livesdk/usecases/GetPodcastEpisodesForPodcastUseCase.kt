/*
 * Turns a repository fetch of a podcast's episodes into a cold Flow that emits Loading, then one
 * Success or Error, and repeats this on each collection.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PodcastRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPodcastEpisodesForPodcastUseCase(private val podcastRepository: PodcastRepository) {

    operator fun invoke(podcastId: Long): Flow<Resource<List<PodcastEpisode>>> = flow{
        try{
            emit(Resource.Loading())
            val episodes = podcastRepository.getPodcastEpisodesByPodcast(podcastId)
            // An empty list becomes Error, so Success never holds zero episodes.
            if(episodes.isNotEmpty()){
                emit(Resource.Success(episodes))
            }else{
                emit(Resource.Error("No episodes were returned"))
            }
        }catch (e: Exception){
            // An exception with a null message gets a fixed fallback text.
            emit(Resource.Error(e.message ?: "There was an error getting the podcast episodes"))
        }
    }
}
