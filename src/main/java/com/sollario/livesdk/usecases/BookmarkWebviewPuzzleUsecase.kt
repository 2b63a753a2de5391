/*
 * Hands the given puzzle to the webview puzzle repository to bookmark, suspending until that call
 * returns.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.PuzzleDetails
import com.sollario.livesdk.repository.WebviewPuzzleRepository

class BookmarkWebviewPuzzleUsecase(
    private val webviewPuzzleRepository: WebviewPuzzleRepository
) {
    suspend operator fun invoke(puzzle: PuzzleDetails) {
        webviewPuzzleRepository.bookmarkPuzzle(puzzle)
    }
}
