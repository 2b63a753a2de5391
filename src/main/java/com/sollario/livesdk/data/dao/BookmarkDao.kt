package com.sollario.livesdk.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollario.livesdk.data.entity.BookmarkEntity

/**
 * BookmarkDao provides database access for bookmark data.
 *
 * This interface handles all CRUD operations for [BookmarkEntity]
 * using Room's @Dao annotation and suspending functions for coroutine support.
 */
@Dao
interface BookmarkDao {

    /**
     * Adds a bookmark to the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addBookmark(bookmarkEntity: BookmarkEntity)

    /**
     * Retrieves all bookmarks from the database.
     */
    @Query("SELECT * FROM bookmarkentity")
    suspend fun getAllBookmarks(): List<BookmarkEntity>

    /**
     * Observes all bookmarks as LiveData for reactive updates.
     */
    @Query("SELECT * FROM bookmarkentity")
    fun getLiveAllBookmarks(): LiveData<List<BookmarkEntity>>

    /**
     * Finds a bookmark by article ID.
     */
    @Query("SELECT * FROM bookmarkentity WHERE articleId = :articleId")
    suspend fun getBookmarkViaID(articleId: String?): BookmarkEntity?

    /**
     * Deletes a bookmark entity from the database.
     */
    @Delete
    suspend fun removeBookmark(bookmarkEntity: BookmarkEntity?)

    /**
     * Deletes all bookmark entities from the database.
     */
    @Query("DELETE FROM bookmarkentity")
    suspend fun removeAllBookmarks()

    /**
     * Deletes a bookmark by article ID.
     */
    @Query("DELETE FROM bookmarkentity WHERE articleId = :articleId")
    suspend fun removeBookmarkViaID(articleId: String?)

}
