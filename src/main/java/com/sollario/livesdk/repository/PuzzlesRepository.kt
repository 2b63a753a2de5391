/*
 * Declares suspending puzzle data operations: reading one, the bookmarked or all puzzles from the
 * local store or a feed URL, and storing or updating puzzles.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.data.entity.PuzzleEntity
import com.sollario.livesdk.data.model.Puzzle

interface PuzzlesRepository {
    suspend fun getPuzzle(puzzleId: String) : Puzzle?
    suspend fun getBookmarkedPuzzles() : List<Puzzle>?
    suspend fun getBookmarkedPuzzlesFromStore() : List<PuzzleEntity>?
    suspend fun getPuzzles(url: String) : List<Puzzle>?
    suspend fun storePuzzles(puzzles: List<Puzzle>)
    suspend fun getPuzzlesFromStore() : List<PuzzleEntity>?
    suspend fun getPuzzleFromStore(puzzleId: String) : Puzzle?
    suspend fun updatePuzzle(puzzle: Puzzle)
}
