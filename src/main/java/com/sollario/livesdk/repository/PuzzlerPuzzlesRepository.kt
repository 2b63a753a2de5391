/*
 * Declares suspending calls that fetch puzzle lists by URL, load a puzzle's content with an
 * Android Context, and store, update and read puzzles and bookmarks; callers must invoke them from
 * a coroutine.
 */
package com.sollario.livesdk.repository

import android.content.Context
import com.sollario.livesdk.data.entity.PuzzlerPuzzlesEntity
import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.data.model.PuzzleItem

interface PuzzlerPuzzlesRepository{

    suspend fun getPuzzlesFromUrl(url: String): List<PuzzleItem>
    /**
     * The result is nullable, so callers must handle null.
     */
    suspend fun loadPuzzle(puzzleUrl: String, context: Context): String?
    suspend fun storePuzzles(puzzles: List<PuzzleItem>)
    suspend fun getPuzzleFromStore(puzzleId: String): PuzzleItem?
    suspend fun updatePuzzle(puzzle: PuzzleItem)
    suspend fun getPuzzle(puzzleId: String): PuzzleItem?
    suspend fun getPuzzles(url:String): List<Puzzle>
    /**
     * Returns entity rows rather than PuzzleItem models, and the list itself may be null, so
     * callers must check for null as well as an empty list.
     */
    suspend fun getPuzzlesFromStore():List<PuzzlerPuzzlesEntity>?
    suspend fun getBookmarkedPuzzlesFromStore():List<PuzzlerPuzzlesEntity>?
    suspend fun getBookmarkedPuzzles():List<PuzzleItem>?
}
