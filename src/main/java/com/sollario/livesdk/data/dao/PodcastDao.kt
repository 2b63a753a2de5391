package com.sollario.livesdk.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.sollario.livesdk.data.entity.DownloadPodcastEpisodeEntity
import com.sollario.livesdk.data.entity.PodcastEntity
import com.sollario.livesdk.data.entity.PodcastEpisodeEntity
import com.sollario.livesdk.data.entity.relationships.PodcastWithEpisodes

/**
 * PodcastDao provides database access for podcast data.
 *
 * This interface handles all CRUD operations for [PodcastEntity] and [PodcastEpisodeEntity]
 * using Room's @Dao annotation and suspending functions for coroutine support.
 */
@Dao
interface PodcastDao {

    /**
     * Inserts or updates a podcast in the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPodcast(podcastEntity: PodcastEntity): Long

    /**
     * Inserts or updates multiple podcasts in a single transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun bulkUpsertPodcasts(podcasts: Iterable<PodcastEntity>)

    /**
     * Inserts or updates multiple podcast episodes in a single transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun bulkUpsertPodcastEpisodes(episodes: Iterable<PodcastEpisodeEntity>)

    /**
     * Inserts or updates a podcast episode in the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertEpisode(podcastEpisodeEntity: PodcastEpisodeEntity)

    /**
     * Inserts or updates a downloaded podcast episode.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addDownloadedPodcastEpisode(downloadedPodcastEpisodeEntity: DownloadPodcastEpisodeEntity)

    /**
     * Returns a podcast by its ID.
     */
    @Query("SELECT * FROM podcastentity WHERE id = :podcastId")
    suspend fun getPodcastById(podcastId : Long) : PodcastEntity?

    /**
     * Returns a podcast episode by its ID.
     */
    @Query("SELECT * FROM podcastepisodeentity WHERE id = :episodeId")
    suspend fun getPodcastEpisodeById(episodeId : Long) : PodcastEpisodeEntity?

    /**
     * Returns all podcasts in the database.
     */
    @Query("SELECT * FROM podcastentity")
    suspend fun getAllPodcasts() : List<PodcastEntity>?

    /**
     * Returns a downloaded podcast episode by enclosure URL.
     */
    @Query("SELECT * FROM downloadedpodcastentity WHERE enclosure = :enclosure")
    suspend fun getDownloadedPodcastEpisodes(enclosure : String) : DownloadPodcastEpisodeEntity?

    /**
     * Returns a podcast channel with all of its episodes.
     */
    @Transaction
    @Query("SELECT * FROM podcastentity WHERE id = :podcastId")
    suspend fun getPodcastWithEpisodes(podcastId: Long): List<PodcastWithEpisodes>?

}
