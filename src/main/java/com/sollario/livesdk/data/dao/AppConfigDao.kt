package com.sollario.livesdk.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollario.livesdk.data.entity.AppConfigEntity

/**
 * AppConfigDao provides database access for application configuration data.
 *
 * This interface handles all CRUD operations for [AppConfigEntity]
 * using Room's @Dao annotation and suspending functions for coroutine support.
 */
@Dao
interface AppConfigDao {

    /**
     * Retrieves the current application configuration.
     */
    @Query("SELECT * FROM AppConfigEntity")
    suspend fun getAppConfig(): List<AppConfigEntity>

    /**
     * Inserts or updates the application configuration.
     * Uses REPLACE conflict strategy to update existing config if present.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAppConfig(confg: AppConfigEntity)

    /**
     * Deletes the application configuration.
     */
    @Query("DELETE FROM AppConfigEntity")
    suspend fun deleteConfig()


}
