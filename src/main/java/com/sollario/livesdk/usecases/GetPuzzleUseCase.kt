/*
 * Fetches one puzzle by id from the repository as a cold Flow that emits Loading, then a single
 * Success or Error.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PuzzlesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class GetPuzzleUseCase(protected open val repository: PuzzlesRepository) {

    operator fun invoke(puzzleId: String): Flow<Resource<Puzzle>> = flow{
        try {
            emit(Resource.Loading())
            val puzzle = repository.getPuzzle(puzzleId)
            // A null puzzle becomes Error, not Success.
            puzzle?.let {
                emit(Resource.Success(it))
            } ?: run {
                emit(Resource.Error("No puzzles were returned"))
            }


        } catch (e: Exception) {
            // The stack trace is printed before the failure is emitted as Error.
            e.printStackTrace()
            emit(Resource.Error(e.localizedMessage ?: "An unexpected error occurred"))
        }
    }
}
