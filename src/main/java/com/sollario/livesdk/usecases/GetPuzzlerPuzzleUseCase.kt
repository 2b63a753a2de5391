/*
 * Fetches a single PuzzleItem by id from the puzzler repository as a cold Flow that emits Loading,
 * then one Success or Error.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PuzzlerPuzzlesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class GetPuzzlerPuzzleUseCase(protected open val repository: PuzzlerPuzzlesRepository) {

    operator fun invoke(puzzleId: String): Flow<Resource<PuzzleItem>> = flow{
        try {
            emit(Resource.Loading())
            val puzzle = repository.getPuzzle(puzzleId)
            // A null item from the repository is emitted as Error.
            puzzle?.let {
                emit(Resource.Success(it))
            } ?: run {
                emit(Resource.Error("No puzzles were returned"))
            }


        } catch (e: Exception) {
            e.printStackTrace()
            // Uses the localized message, or a generic fallback if it is null.
            emit(Resource.Error(e.localizedMessage ?: "An unexpected error occurred"))
        }
    }
}
