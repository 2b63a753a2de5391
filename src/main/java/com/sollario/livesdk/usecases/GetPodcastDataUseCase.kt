/*
 * Fetches podcasts from the repository inside a cold flow, emitting Loading first and then either
 * Success with the list or an Error.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.Podcast
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PodcastRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPodcastDataUseCase (private val podcastRepository: PodcastRepository) {
    operator fun invoke(): Flow<Resource<List<Podcast>>> = flow {
        try {
            emit(Resource.Loading())
            val list = podcastRepository.getPodcasts()
            // An empty list is reported as an Error rather than an empty Success.
            if(list.isNotEmpty()){
                emit(Resource.Success(list))
            }else{
                emit(Resource.Error("No podcasts found"))
            }

        }catch (ex: Exception){
            emit(Resource.Error(ex.message ?: "There was an error retrieving podcasts"))
        }
    }
}
