package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PuzzlesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 *
 * Invoke method to call the puzzle repository to fetch puzzles data for the given url.
 *
 * Return a FLow object that emits Resource.Loading initially, then either Resource.Success if puzzles
 * were returned or Resource.Error if the list is null or empty.
 *
 */
open class GetPuzzlesUseCase(
    protected val repository: PuzzlesRepository
) {
    /**
     * The flow is cold, so the repository is only called when a collector subscribes, not when
     * invoke runs.
     */
    operator fun invoke(url : String): Flow<Resource<List<Puzzle>>> = flow {
        try {
            emit(Resource.Loading())
            val puzzles = repository.getPuzzles(url)
            // Null and empty lists are both reported as Error, so a collector never receives
            // Success with an empty list.
            if(puzzles.isNullOrEmpty()) {
                emit(Resource.Error("No puzzles were returned"))
            } else {
                emit(Resource.Success(data = puzzles))
            }
        } catch(e: Exception) {
            // Failures are reported as Error, then the flow completes
            emit(Resource.Error(e.message ?: "Failed to fetch puzzles"))
        }
    }
}
