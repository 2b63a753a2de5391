package com.sollario.livesdk.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollario.livesdk.data.entity.ArticleEntity

/**
 * ArticleDao provides database access for article data.
 *
 * This interface handles all CRUD operations for [ArticleEntity]
 * using Room's @Dao annotation and suspending functions for coroutine support.
 */
@Dao
interface ArticleDao {

    /**
     * Inserts or updates an article in the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertArticle(entity: ArticleEntity)

    /**
     * Inserts or updates multiple articles in a single transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun bulkUpsertArticles(articles: Iterable<ArticleEntity>)

    /**
     * Retrieves full article details by ASSET_ID.
     */
    @Query("SELECT * FROM articleentity WHERE ASSET_ID = :articleId")
    suspend fun getSingleArticleDetails(articleId: String?): ArticleEntity?

    /**
     * Retrieves full article details by ID.
     */
    @Query("SELECT * FROM articleentity WHERE id = :articleId")
    suspend fun getSingleArticleDetailsByArticleId(articleId: String?): ArticleEntity?

    /**
     * Retrieves all articles with minimal fields for feed display.
     */
    @Query("SELECT id, pubDate, title, ASSET_ID FROM articleentity")
    suspend fun getAllArticles(): List<ArticleEntity>

    /**
     * Retrieves all articles with book information.
     */
    @Query("SELECT id FROM articleentity WHERE book_id != ''")
    suspend fun getAllArticlesWithBook(): List<ArticleEntity>

    /**
     * Retrieves all articles belonging to the section with the given guid.
     */
    @Query("""
        SELECT a.* FROM `articleentity` a 
        INNER JOIN `sectionentity` s ON a.section = s.id 
        WHERE s.guid = :feedGuid
    """)
    /**
     * The INNER JOIN drops articles whose section id has no matching sectionentity row. If several
     * sections share the guid, articles from all of them are returned. A guid that matches no
     * section gives an empty list.
     */
    suspend fun getArticlesForFeed(feedGuid: String): List<ArticleEntity>

    /**
     * Retrieves basic article information for a specific section/folder.
     *
     * Selects headline, publication date, asset ID, bloomreachDate, and expanded article info
     * for articles belonging to the specified section guid:
     * - ID (unique identifier)
     * - HEADLINE (article title)
     * - PUB_DATE (publication date)
     * - ASSET_ID (asset identifier)
     * - bloomreachDate
     * - bloomreachCreatedDate (creation date)
     * - bloomreachUpdatedTimestamp (update timestamp)
     * - authors, BYLINE (author information)
     * - scope (article scope)
     * - READ_POS (user's last read position)
     * - keywords, image
     *
     * Filters by section.guid to return only articles from the specified section.
     *
     * @param feedGuid The section guid to filter articles by
     * @return List of articles with all relevant feed display information
     */
    @Query("""
    SELECT 
        a.id, 
        a.HEADLINE, 
        a.PUB_DATE, 
        a.ASSET_ID, 
        a.bloomreachDate, 
        a.bloomreachCreatedDate, 
        a.bloomreachUpdatedTimestamp, 
        a.authors, 
        a.BYLINE, 
        a.scope, 
        a.READ_POS, 
        a.keywords, 
        a.image
    FROM articleentity a
    INNER JOIN sectionentity s 
      ON a.section = s.id
    WHERE s.guid = :feedGuid
""")
    /**
     * Only the listed columns are read, so every other ArticleEntity field is left unfilled by
     * this row rather than loaded. Passing these entities back to upsertArticle or
     * bulkUpsertArticles would use REPLACE, and the stored row would take whatever those unread
     * fields hold. The same INNER JOIN rule applies: articles without a matching section row are
     * left out, and an unknown guid gives an empty list.
     */
    suspend fun getArticlesForFeedWithBookmarking(feedGuid: String): List<ArticleEntity>

    /**
     * Finds an article by its headline.
     */
    @Query("SELECT * FROM articleentity Where HEADLINE = :headline")
    suspend fun findArticleByHeadline(headline: String?): ArticleEntity?

    /**
     * Retrieves all bookmarked articles.
     */
    @Query("SELECT * FROM articleentity WHERE isBookmarked = 1")
    suspend fun getBookmarkedArticles(): List<ArticleEntity>

    /**
     * Retrieves bookmarks with no matching article (orphaned bookmarks).
     */
    @Query("SELECT ASSET_ID as articleId, HEADLINE as headline, type as bookmarkType, updatedAt as timestamp FROM articleentity WHERE isBookmarked = 1 AND asset_id NOT IN (SELECT asset_id FROM bookmarkentity WHERE type = 'article')")
    suspend fun getOrphanedBookmarks(): List<OrphanedBookmark>

    /**
     * Removes an article from the database.
     */
    @Delete
    suspend fun removeArticleFromDB(articleEntity: ArticleEntity)

    /**
     * Deletes all articles belonging to the section with the given guid.
     */
    @Query("DELETE FROM articleentity WHERE section IN (SELECT id FROM sectionentity WHERE guid = :feedGuid)")
    suspend fun purgeArticles(feedGuid: String)

}
