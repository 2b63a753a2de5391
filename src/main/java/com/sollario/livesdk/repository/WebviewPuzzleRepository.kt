/*
 * Declares suspending operations to bookmark a puzzle's details and to list the bookmarked ones.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.data.model.PuzzleDetails

interface WebviewPuzzleRepository {
    suspend fun bookmarkPuzzle(puzzle: PuzzleDetails)
    suspend fun getBookmarkedPuzzles() : List<PuzzleDetails>?
}
