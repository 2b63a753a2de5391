/*
 * Deletes the stored app config through the repository inside a cold flow, emitting Loading first
 * and then Success(true) or an Error message.
 */
package com.app.parentapp.usecase

import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.AppConfigRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeleteAppConfigUseCase @Inject constructor(
    private val appConfigRepository: AppConfigRepository
) {
    operator fun invoke(): Flow<Resource<Boolean>> {
        return flow {
            emit(Resource.Loading())
            val deleted = appConfigRepository.deleteAppConfig()
            // Only a false return becomes Error; an exception thrown by the repository is not
            // caught here and reaches the collector.
            if (deleted) {
                emit(Resource.Success(true))
            } else {
                emit(Resource.Error("The Database Was not Deleted"))
            }
        }
    }
}
