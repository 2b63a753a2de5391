/*
 * Emits the stored app config's archive list as a flow: Loading first, then Success when a config
 * is stored.
 */
package com.app.parentapp.usecase

import com.sollario.configlib.model.Archive
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.AppConfigRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPublicationsUseCase @Inject constructor(private val appConfigRepository: AppConfigRepository) {

    operator fun invoke(): Flow<Resource<List<Archive>>> = flow {
        emit(Resource.Loading())
        val appConfigEntity = appConfigRepository.getAppConfigFromStore()
        // With no stored config, the flow ends after Loading only.
        appConfigEntity?.let {
            // A null archive list becomes an empty list and null entries are dropped, so Success
            // never carries nulls.
            emit(Resource.Success(it.archive.orEmpty().filterNotNull()))
        }
    }


}
