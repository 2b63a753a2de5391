/*
 * Emits Loading, then the repository's bookmarked puzzles as Success, each time the Flow is
 * collected. There is no try/catch, so a repository exception reaches the collector.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.PuzzleDetails
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.WebviewPuzzleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetBookmarkWebviewPuzzleUsecase(private val webviewPuzzleRepository: WebviewPuzzleRepository) {

    suspend operator fun invoke(): Flow<Resource<List<PuzzleDetails>>> = flow {
        emit(Resource.Loading())
        val puzzlesList = webviewPuzzleRepository.getBookmarkedPuzzles()
        // A null result becomes an empty Success, not an Error.
        emit(Resource.Success(puzzlesList ?: emptyList()))
    }
}
