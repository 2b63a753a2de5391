package com.sollario.livesdk.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollario.livesdk.data.entity.DownloadEntity

/**
 * DownloadsDao provides database access for download data.
 *
 * This interface handles all CRUD operations for [DownloadEntity]
 * using Room's @Dao annotation and suspending functions for coroutine support.
 */
@Dao
interface DownloadsDao {

    /**
     * Inserts or updates a download in the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addDownload(downloadEntity: DownloadEntity)

    /**
     * Retrieves all downloads ordered by ARTICLE_DATE descending.
     */
    @Query("SELECT * FROM downloadentity ORDER BY ARTICLE_DATE DESC")
    suspend fun getAllDownloads(): List<DownloadEntity>

    /**
     * Deletes a download from the database.
     */
    @Delete
    suspend fun delete(download: DownloadEntity)

    /**
     * Removes all downloads from the database.
     */
    @Query("DELETE FROM downloadentity")
    suspend fun removeAllDownloads()

}
