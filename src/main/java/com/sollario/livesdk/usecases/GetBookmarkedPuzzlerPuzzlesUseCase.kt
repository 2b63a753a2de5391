/*
 * Emits Loading, then the bookmarked puzzler puzzles as Success, and turns any Exception into an
 * Error with its message or a fixed fallback. The class is open and its repository is protected,
 * so subclasses can reach it, but invoke cannot be overridden.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PuzzlerPuzzlesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class GetBookmarkedPuzzlerPuzzlesUseCase(protected val puzzlesRepository: PuzzlerPuzzlesRepository) {

     operator fun invoke(): Flow<Resource<List<PuzzleItem>>> = flow {
        try {
            emit(Resource.Loading())
            val bookmarks = puzzlesRepository.getBookmarkedPuzzles()
            // A null list becomes an empty Success, not an Error.
            emit(Resource.Success(bookmarks ?: emptyList()))
        } catch (e: Exception) {
            emit(Resource.Error(e.message ?: "An error occured getting bookmarked articles"))
        }
    }
}
