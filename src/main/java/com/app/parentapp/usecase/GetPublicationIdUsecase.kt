/*
 * Exposes the stored app config's publication id as a flow of Resource states, emitting Loading
 * first and then Success.
 */
package com.app.parentapp.usecase

import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.AppConfigRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPublicationIdUsecase @Inject constructor(private val appConfigRepository: AppConfigRepository) {

    operator fun invoke(): Flow<Resource<String>> = flow {

        emit(Resource.Loading())
        var publicationId = ""
        val appConfigEntity = appConfigRepository.getAppConfigFromStore()
        // When the store returns no config, the flow completes after Loading alone, with no
        // Success or error state.
        appConfigEntity?.let {
            // A missing replica or pubguid yields Success with an empty string rather than null.
            publicationId = it.replica?.pubguid ?: ""
            emit(Resource.Success(publicationId))
        }

    }


}
