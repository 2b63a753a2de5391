package com.sollario.livesdk.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollario.livesdk.data.entity.WebviewPuzzleEntity

/**
 * WebviewPuzzleDao provides database access for webview-based puzzle data.
 *
 * This interface handles all CRUD operations for [WebviewPuzzleEntity]
 * using Room's @Dao annotation and suspending functions for coroutine support.
 */
@Dao
interface WebviewPuzzleDao {

    /**
     * Inserts or updates a webview puzzle in the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertWebviewPuzzleEntity(puzzle: WebviewPuzzleEntity)

    /**
     * Retrieves all webview puzzles.
     */
    @Query("SELECT * FROM webviewpuzzleentity")
    suspend fun getWebviewPuzzle(): List<WebviewPuzzleEntity>

    /**
     * Retrieves all bookmarked webview puzzles.
     */
    @Query("SELECT * FROM webviewpuzzleentity WHERE isBookmarked = 1")
    suspend fun getBookmarkedPuzzles(): List<WebviewPuzzleEntity>

}
