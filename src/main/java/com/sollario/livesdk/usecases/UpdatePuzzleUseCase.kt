/*
 * Runs a puzzle update and then a bookmark status change inside one cold flow, reporting progress
 * as Loading followed by Success(true) or an Error that carries the exception message.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.BookmarkRepository
import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PuzzlesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class UpdatePuzzleUseCase(
    protected val repository: PuzzlesRepository,
    protected val bookmarkRepository: BookmarkRepository
) {

    operator fun invoke(puzzle: Puzzle): Flow<Resource<Boolean>> = flow {
            try {
                emit(Resource.Loading())

                repository.updatePuzzle(puzzle)
                // This runs only after the repository update returns, so if it throws, the puzzle
                // change has already been applied but the collector still receives Error.
                bookmarkRepository.changeBookmarkStatusOfArticle(articleId = puzzle.key, bookmarkType = "PUZZLE")

                emit(Resource.Success(true))
            } catch (exception: Exception) {
                emit(Resource.Error(exception.message ?: "An error occured when storing the bookmark"))
            }
        }
}
