/*
 * Wraps the repository's download fetch in a cold flow that emits Loading, then one Success or
 * Error, so each new collector runs the fetch again.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.entity.DownloadEntity
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.DownloadsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetDownloadsUseCase(private val downloadsRepository: DownloadsRepository) {

    operator fun invoke(): Flow<Resource<List<DownloadEntity>>> = flow {
        try {
            emit(Resource.Loading())

            val downloads = downloadsRepository.FetchDownlads()
            // An empty list becomes an Error, so Success never carries an empty list.
            if (downloads.isNotEmpty()) {
                emit(Resource.Success(downloads))
            } else {
                emit(Resource.Error("No podcasts found"))
            }
        } catch (e: Exception) {
            emit(Resource.Error(e.message ?: "There was an error retrieving podcasts"))
        }
    }

}
