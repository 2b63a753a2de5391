/*
 * Declares the suspending contract for loading articles by feed, by id, from an endpoint or from
 * the local database, and for storing, removing and bookmarking them. It holds no state and sets
 * no order of calls.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.entity.ArticleEntity

interface ArticleRepository {
    /**
     * Unlike the nullable lists below, this result also reports whether the articles came from the
     * network or the cache.
     */
    suspend fun getArticlesForFeed(feedGuid: String): ArticlesResult
    suspend fun getArticles(): List<ArticlesItem>?
    suspend fun getArticlesFromDB(feedGuid: String): List<ArticlesItem>?
    suspend fun addArticleIntoDB(articleEntity: ArticleEntity)
    suspend fun getHtmlString(url:String):String
    suspend fun getSingleArticleData(articleData: ArticlesItem): ArticlesItem?
    suspend fun getSingleArticleById(id:String): ArticlesItem?
    suspend fun getSingleArticleDataViaId(articleId: String): ArticlesItem?
    suspend fun getArticleFromEndpointById(articleId: String, url: String): ArticlesItem?
    suspend fun getBookmarkedArticles(): List<ArticlesItem>?
    suspend fun removeArticleFromDB(articleEntity: ArticleEntity)
    suspend fun purgeDatabaseOfArticles(feedGuid:String)

    suspend fun changeBookmarkStatusOfArticle(articleId: String, bookmarkType:String)
}
