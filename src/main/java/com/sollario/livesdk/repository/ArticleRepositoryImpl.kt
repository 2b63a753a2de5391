/*
 * Serves articles from a local DAO and refreshes them from the network API. getArticlesForFeed
 * fetches a feed, purges that feed's stored rows, gives each mapped entity an id and unique key,
 * and upserts it. It then reads the rows back from the DAO, so the result comes from the database
 * whether the fetch succeeded or not, tagged NETWORK or CACHE. Single-article lookups try
 * getSingleArticleDetails first and fall back to the article-id query. Hyperlinked articles are
 * fetched as JSON, stored through addArticleIntoDB and returned. Bookmark lists add orphaned
 * bookmarks matched by headline.
 */
package com.sollario.livesdk.repository

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.dao.ArticleDao
import com.sollario.livesdk.data.entity.ArticleEntity
import com.sollario.livesdk.data.mapper.ArticleEntityMapper
import com.sollario.livesdk.data.mapper.ArticleListReponseMapper
import com.sollario.livesdk.data.mapper.HyperlinkArticleMapper
import com.sollario.livesdk.data.model.HyperlinkArticleModel
import com.sollario.livesdk.network.volley.SollaRioApi

class ArticleRepositoryImpl(
    private val articleDao: ArticleDao,
    private val sollaRioApi: SollaRioApi,
    private val appConfigRepository: AppConfigRepository,
    private val articleListReponseMapper: ArticleListReponseMapper,
    private val articleEntityMapper: ArticleEntityMapper,
    private val hyperlinkArticleMapper: HyperlinkArticleMapper
) : ArticleRepository {

    /**
     * Flips the stored bookmark flag and writes the entity back; if no stored article matches,
     * nothing happens.
     */
    override suspend fun changeBookmarkStatusOfArticle(articleId: String, type: String) {
        articleDao.getSingleArticleDetails(articleId)?.let { articleEntity ->
            articleEntity.bookmarkStatus = !articleEntity.bookmarkStatus
            articleDao.upsertArticle(articleEntity)
        }
    }

    override suspend fun getArticles(): List<ArticlesItem>? {
        return articleDao.getAllArticlesWithBook().map {
            articleEntityMapper.mapEntityToModel(it)
        }
    }

    override suspend fun getSingleArticleData(articleData: ArticlesItem): ArticlesItem? {
        // A null uniqueID is looked up as the empty string.
        return articleDao.getSingleArticleDetails(articleData?.uniqueID ?: "")?.let {
            articleEntityMapper.mapEntityToModel(it)
        }
    }

    override suspend fun getSingleArticleDataViaId(articleId: String): ArticlesItem? {
        return try {
            // An empty id returns null before any DAO query.
            if (articleId.isEmpty()) return null
            var articles = articleDao.getSingleArticleDetails(articleId)
            if (articles == null) {
                articles = articleDao.getSingleArticleDetailsByArticleId(articleId)
            }
            articles?.let {
                articleEntityMapper.mapEntityToModel(it)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    override suspend fun getArticlesFromDB(feedGuid: String): List<ArticlesItem>? {
        val articles = articleDao.getArticlesForFeedWithBookmarking(feedGuid)
        return if (articles.isEmpty()) {
            emptyList()
        } else {
            articles.map { articleEntityMapper.mapEntityToModel(it) }
        }
    }

    override suspend fun getArticlesForFeed(feedGuid: String): ArticlesResult {

        var articleList = emptyList<ArticlesItem>()
        var source = ArticlesResult.Source.NETWORK

        // A null response means the fetch failed, so the stored rows are left untouched and the
        // result is marked CACHE.
        val response = sollaRioApi.getArticleFeed(feedGuid)

        if (response == null) {
            // No response, so fall back to the articles already stored
            source = ArticlesResult.Source.CACHE
        } else {
            // Mapped response
            val mappedReponseList = articleListReponseMapper.mapModelToEntity(response, feedGuid)

            // Clear the stored articles for this feed
            articleDao.purgeArticles(feedGuid)

            // Update/Insert
            var counter = 0
            // Gives each entity without a usable id its own number within this fetch, starting at
            // 0.
            var nullCounter = 0
            mappedReponseList.forEach {
                counter += 1

                // With no article id, the share link is used, or else the section feedGuid's
                // toString(); if that chain is null, Kotlin yields the text "null", which the next
                // branch catches.
                if (TextUtils.isEmpty(it.articleId)) {
                    it.articleId = if (TextUtils.isEmpty(it.shareLink)) {
                        it.cardInfo?.section?.feedGuid.toString()
                    } else {
                        it.shareLink
                    }
                    it.uniqueKey = "urn:uuid:" + it.articleId
                    it.uniqueKey += "_$feedGuid"
                }

                // Synthetic ids for the first two such entities are "urn:uuid:0" and "urn:uuid:1".
                // For feed "f1", the first key is traced as "urn:uuid:" + "urn:uuid:0" + "_f1" =
                // "urn:uuid:urn:uuid:0_f1".
                if (it.articleId == "null") {
                    it.articleId = "urn:uuid:" + (nullCounter)
                    it.uniqueKey = "urn:uuid:" + it.articleId
                    it.uniqueKey += "_$feedGuid"
                    nullCounter++
                } else {
                    // This replaces any key set above. For example, articleId "a7" with
                    // articleFeedGuid "f1" gives the key "a7f1".
                    it.uniqueKey = it.articleId ?: ""
                    it.uniqueKey += it.articleFeedGuid
                }

                // Entities are upserted one at a time after the purge, so rows from earlier
                // fetches of this feed do not remain.
                articleDao.upsertArticle(it)
            }
        }

        // Get the list from the DB
        val articles = articleDao.getArticlesForFeedWithBookmarking(feedGuid)

        // Map the list to return
        val articlesListFromDB = articleEntityMapper.mapToEntityList(articles)

        // Sort by item index
        articleList = articlesListFromDB.sortedBy { it.itemIndex }

        // Whether NETWORK or CACHE, the list holds rows read back from the DAO, ordered by
        // itemIndex.
        return ArticlesResult(articleList, source)

    }

    override suspend fun getHtmlString(url: String): String {
        // On a null response, callers receive the literal text "No Internet" in place of the page
        // content.
        return sollaRioApi.getStringFromUrl(url) ?: "No Internet"
    }

    /**
     * Uses the same two-query lookup as getSingleArticleDataViaId and is the fallback for
     * getArticleFromEndpointById.
     */
    override suspend fun getSingleArticleById(id: String): ArticlesItem? {
        return try {
            if (id.isEmpty()) return null
            var articles = articleDao.getSingleArticleDetails(id)

            if (articles == null) {
                articles = articleDao.getSingleArticleDetailsByArticleId(id)
            }
            articles?.let {
                articleEntityMapper.mapEntityToModel(it)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    override suspend fun getArticleFromEndpointById(articleId: String, url: String): ArticlesItem? {
        return try {
            // An empty id skips the network; getSingleArticleById then returns null for it.
            if (articleId.isNotEmpty()) {
                val hyperlinkResponseModel = sollaRioApi.getStringFromUrl(url)
                if (hyperlinkResponseModel?.isNotEmpty() == true) {
                    val typeToken = object : TypeToken<ArrayList<HyperlinkArticleModel>>() {}.type
                    // Malformed JSON throws here, and the catch returns null without trying the
                    // database.
                    val mapResult: ArrayList<HyperlinkArticleModel> = Gson().fromJson(hyperlinkResponseModel, typeToken)
                    if (mapResult.isNotEmpty()) {
                        // Only the first parsed article is used; any others are ignored.
                        mapResult.firstOrNull()?.let { articleModel ->
                            val articlesItem = hyperlinkArticleMapper.mapToArticlesItem(articleModel)
                            val articleEntity = articleEntityMapper.mapModelToEntity(articlesItem)
                            addArticleIntoDB(articleEntity)
                            // Returns the item built from the response, not the row as stored.
                            // This is so even if addArticleIntoDB failed, because that method
                            // swallows its errors.
                            return@getArticleFromEndpointById articlesItem
                        }
                    }
                }
            }
            // Reached when the body is null or empty or the parsed list is empty.
            getSingleArticleById(articleId)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    override suspend fun purgeDatabaseOfArticles(feedGuid: String) {
        articleDao.purgeArticles(feedGuid)
    }

    override suspend fun getBookmarkedArticles(): List<ArticlesItem>? {
        val returnList = articleDao.getBookmarkedArticles().map { articleEntityMapper.mapEntityToModel(it) }.toMutableList()
        // Orphaned bookmarks are matched to articles by headline. A matched article is added with
        // the bookmark's type and bookmarkStatus set to true.
        val bookmarks = articleDao.getOrphanedBookmarks()
        bookmarks.forEach { bookmark ->
            try {
                articleDao.findArticleByHeadline(bookmark.headline)?.let { foundArticle ->
                    // Get Entity as ArticleItem and add it to the list
                    var mappedArticle: ArticlesItem = articleEntityMapper.mapEntityToModel(foundArticle)
                    mappedArticle = mappedArticle.copy(
                        bookmarkType = bookmark.bookmarkType,
                        bookmarkStatus = true)
                    returnList.add(mappedArticle)
                }
            } catch (e: Exception) {
                // A failure on one bookmark skips only that bookmark; the rest are still added.
                e.printStackTrace()
            }
        }
        return returnList
    }

    override suspend fun addArticleIntoDB(articleEntity: ArticleEntity) {
        try {
            // Uses the same id fallback as the feed refresh: the share link, then the section
            // feedGuid as text.
            if (TextUtils.isEmpty(articleEntity.articleId)) {
                articleEntity.articleId = if (TextUtils.isEmpty(articleEntity.shareLink)) {
                    articleEntity.cardInfo?.section?.feedGuid.toString()
                } else {
                    articleEntity.shareLink
                }
            }
            // When the id differs from the current key, the id is prefixed, so id "a1" with key
            // "f9" gives "a1f9". When they are equal and non-empty, the key stays equal to the id.
            articleEntity.uniqueKey = if (articleEntity.articleId != articleEntity.uniqueKey) {
                articleEntity.articleId + articleEntity.uniqueKey
            } else {
                if (!TextUtils.isEmpty(articleEntity.articleId))
                    "" + articleEntity.articleId
                else
                    articleEntity.uniqueKey
            }
            articleDao.upsertArticle(articleEntity)
        } catch (throwable: Throwable) {
            // Errors are printed and swallowed, so callers cannot tell whether the upsert
            // happened.
            throwable.printStackTrace()
        }
    }

    override suspend fun removeArticleFromDB(articleEntity: ArticleEntity) {
        // Deletion is delegated to the DAO without the error handling used on insert.
        articleDao.removeArticleFromDB(articleEntity)
    }
}
