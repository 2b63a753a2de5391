/*
 * Wraps a repository puzzle load in a cold Flow that emits Loading, then either Success with the
 * returned string or Error when the result is null, empty or thrown. Nothing runs until the flow
 * is collected.
 */
package com.sollario.livesdk.usecases

import android.content.Context
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PuzzlerPuzzlesRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class LoadPuzzlerPuzzleUseCase(
    protected open val repository: PuzzlerPuzzlesRepository
) {
    operator fun invoke(url:String, context: Context): Flow<Resource<String>> = flow {
        try {
            emit(Resource.Loading())
            val puzzleResponse = repository.loadPuzzle(url, context)
            // A null response makes the safe call yield null, which fails the == true check, so
            // null and empty both reach Error.
            if(puzzleResponse?.isNotEmpty() == true){
                emit(Resource.Success(puzzleResponse))
            }
            else{
                emit(Resource.Error("No puzzle were returned"))
            }
        } catch (exception: Exception) {
            // Failures are reported as Error; cancellation is passed on
            if (exception is CancellationException) throw exception
            emit(Resource.Error(exception.localizedMessage ?: "An unexpected error occurred"))
        }
    }
}
