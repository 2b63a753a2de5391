/*
 * Fetches puzzles from a URL through the repository inside a flow. The flow emits Loading first,
 * then Success for a non-empty list, or Error when the result is null or empty or the fetch
 * throws. The class is open with a protected repository, so subclasses can reuse it.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PuzzlerPuzzlesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class PuzzlerUserCase (protected val repository: PuzzlerPuzzlesRepository) {

    operator fun invoke(url: String): Flow<Resource<List<PuzzleItem>>> = flow {
        try {

            emit(Resource.Loading())
            val data = repository.getPuzzlesFromUrl(url)
            if (data != null && data.isNotEmpty()) {
                emit(Resource.Success(data))
            } else {
                emit(Resource.Error("No puzzles were returned"))
            }

        } catch (e: Exception){
            // A thrown exception with no localized message still yields an Error with a fixed
            // fallback text.
            emit(Resource.Error(e.localizedMessage ?: "An unexpected error occurred"))
        }

    }

}
