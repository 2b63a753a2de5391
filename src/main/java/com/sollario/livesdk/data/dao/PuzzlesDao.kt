package com.sollario.livesdk.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollario.livesdk.data.entity.PuzzleEntity
import com.sollario.livesdk.data.model.Puzzle

/**
 * PuzzlesDao provides database access for puzzle data.
 *
 * This interface handles all CRUD operations for [PuzzleEntity]
 * using Room's @Dao annotation and suspending functions for coroutine support.
 */
@Dao
interface PuzzlesDao {

    /**
     * Inserts or updates a puzzle in the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPuzzle(puzzle: PuzzleEntity)

    /**
     * Inserts or updates multiple puzzles in a single transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun bulkUpsertPuzzles(puzzles: Iterable<PuzzleEntity>)

    /**
     * Retrieves all puzzles ordered by puzzle date descending.
     */
    @Query("SELECT * FROM puzzleentity ORDER BY puzzleDate DESC")
    suspend fun getPuzzles(): List<PuzzleEntity>

    /**
     * Retrieves all bookmarked puzzles ordered by puzzle date descending.
     */
    @Query("SELECT * FROM puzzleentity WHERE isBookmarked = 1 ORDER BY puzzleDate DESC")
    suspend fun getBookmarkedPuzzles(): List<PuzzleEntity>

    /**
     * Retrieves a puzzle by its unique key.
     */
    @Query("SELECT * FROM puzzleentity WHERE uniquePuzzleKey = :key")
    suspend fun getPuzzle(key: String?): Puzzle?

}
