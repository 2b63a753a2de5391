package com.sollario.livesdk.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollario.livesdk.data.entity.PuzzlerPuzzlesEntity
import com.sollario.livesdk.data.model.PuzzleItem

/**
 * PuzzlerPuzzlesDao provides database access for puzzler-style puzzle data.
 *
 * This interface handles all CRUD operations for [PuzzlerPuzzlesEntity]
 * using Room's @Dao annotation and suspending functions for coroutine support.
 */
@Dao
interface PuzzlerPuzzlesDao {

    /**
     * Inserts or updates a puzzle in the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPuzzle(puzzle: PuzzlerPuzzlesEntity)

    /**
     * Inserts or updates multiple puzzles in a single transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun bulkUpsertPuzzles(puzzles: Iterable<PuzzlerPuzzlesEntity>)

    /**
     * Retrieves all puzzles ordered by PUZZLE_DATE descending.
     */
    @Query("SELECT * FROM puzzlerpuzzlesentity ORDER BY PUZZLE_DATE DESC")
    suspend fun getPuzzles(): List<PuzzlerPuzzlesEntity>

    /**
     * Retrieves all bookmarked puzzles ordered by PUZZLE_DATE descending.
     */
    @Query("SELECT * FROM puzzlerpuzzlesentity WHERE isBookmarked = 1 ORDER BY PUZZLE_DATE DESC")
    suspend fun getBookmarkedPuzzles(): List<PuzzlerPuzzlesEntity>

    /**
     * Retrieves a puzzle by its unique key.
     */
    @Query("SELECT * FROM puzzlerpuzzlesentity WHERE UNIQUE_PUZZLE_KEY = :key")
    suspend fun getPuzzle(key: String?): PuzzleItem?

}
