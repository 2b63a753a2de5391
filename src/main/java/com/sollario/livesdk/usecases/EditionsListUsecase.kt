/*
 * Emits Loading and then Success(true); if emitting throws, the catch emits Error with the
 * exception message or a fixed text.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class EditionsListUsecase {

      operator fun invoke(): Flow<Resource<Boolean>> = flow {
        try {
            emit(Resource.Loading())
            emit(Resource.Success(true))
        } catch (e: Exception) {
            emit(Resource.Error(e.message ?: "An error occured when storing the bookmark"))
        }
    }

}
