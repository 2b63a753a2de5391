/*
 * Builds a flow that emits only Loading and then completes; no Success or Error is produced unless
 * that emission itself throws.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.NewsSubsection
import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetNewsSubsectionsForSectionUseCase {

    operator fun invoke(): Flow<Resource<List<NewsSubsection>>> = flow {
        try {
            emit(Resource.Loading())
        }catch (ex: Exception){
            emit(Resource.Error(ex.message ?: "There was an error"))
        }
    }
}
