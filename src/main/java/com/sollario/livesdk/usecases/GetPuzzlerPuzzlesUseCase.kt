/*
 * Loads puzzle items from a URL through the puzzler repository as a Flow that emits Loading, then
 * one Success or Error.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PuzzlerPuzzlesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class GetPuzzlerPuzzlesUseCase(protected open val repository: PuzzlerPuzzlesRepository) {

    operator fun invoke(url: String): Flow<Resource<List<PuzzleItem>>> = flow{
        try {
            emit(Resource.Loading())
            val puzzles = repository.getPuzzlesFromUrl(url)
            // Comparing with true sends both null and an empty list to Error, so Success holds at
            // least one item.
            if (puzzles?.isNotEmpty() == true){
                emit(Resource.Success(puzzles))
            }else{
                emit(Resource.Error("No puzzles were returned"))
            }

        } catch (e: Exception) {
            // Failures are reported as Error.
            emit(Resource.Error(e.localizedMessage ?: "An unexpected error occurred"))
        }
    }
}
