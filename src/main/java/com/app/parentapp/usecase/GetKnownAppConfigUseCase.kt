/*
 * Emits Loading, then the stored app config entity as Success, or an Error when the repository
 * returns none.
 */
package com.app.parentapp.usecase

import com.sollario.livesdk.data.entity.AppConfigEntity
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.AppConfigRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetKnownAppConfigUseCase @Inject constructor(
    private val repository: AppConfigRepository
) {
    operator fun invoke(): Flow<Resource<AppConfigEntity>> {
        return flow {
            emit(Resource.Loading())

            repository.getAppConfigFromStore()?.let {
                emit(Resource.Success(it))
            } ?: kotlin.run {
                emit(Resource.Error("No config Returned"))
            }
        }
    }
}
