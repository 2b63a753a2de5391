/*
 * Updates a PuzzleItem through the puzzler repository and then changes its bookmark status,
 * reporting progress as a cold flow of Loading followed by Success(true) or Error.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.BookmarkRepository
import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PuzzlerPuzzlesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class UpdatePuzzlerPuzzleUseCase(
    protected val repository: PuzzlerPuzzlesRepository,
    protected val bookmarkRepository: BookmarkRepository
) {

    operator fun invoke(puzzle: PuzzleItem): Flow<Resource<Boolean>> = flow {
            try {
                emit(Resource.Loading())
                repository.updatePuzzle(puzzle)
                // This is reached only if the update above returned without throwing, and it is
                // keyed by the item's puzzleid under the PUZZLE type string.
                bookmarkRepository.changeBookmarkStatusOfArticle(articleId = puzzle.puzzleid, bookmarkType = "PUZZLE")
                emit(Resource.Success(true))
            } catch (exception: Exception) {
                emit(Resource.Error(exception.message ?: "An error occured when storing the bookmark"))
            }
        }
}
