/*
 * Looks up one podcast episode by id through the repository, emitting Loading and then Success
 * with the entity or an Error; each collection repeats the lookup.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.entity.PodcastEpisodeEntity
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PodcastRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPodcastEpisodeFromDBUseCase(private val podcastRepository: PodcastRepository) {
    operator fun invoke(episodeId:Long): Flow<Resource<PodcastEpisodeEntity>> = flow {
        try {
            emit(Resource.Loading())
            val response = podcastRepository.getPodcastEpisodeById(episodeId)
            // A null result means no episode matched and becomes an Error; a thrown exception uses
            // its message when present.
            if(response != null){
                emit(Resource.Success(response))
            }else{
                emit(Resource.Error("No episode was returned"))
            }
        }catch (ex: Exception){
            emit(Resource.Error(ex.message ?: "There was an error getting the podcast episodes"))
        }
    }
}
