/*
 * Unpacks an ArticleListResponse into article models or into storage rows. Both paths treat a
 * missing or empty article list as an empty result. They also set each article's image URL to the
 * thumbnail of its first image, or to "" when there is none. The response's own article objects
 * are changed in place rather than copied, so callers holding the response see the new image URL,
 * feed GUID and card flags. The feed-GUID variants are the ones that tag each article with the
 * feed it came from.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.article.ArticleListResponse
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.entity.ArticleEntity
import com.sollario.livesdk.util.EntityMapper
import kotlin.random.Random

class ArticleListReponseMapper : EntityMapper<ArticleListResponse, List<ArticlesItem>> {

    // Map the models returned in the article list
    override fun mapEntityToModel(model: ArticleListResponse): List<ArticlesItem>{
        // The inner return leaves the whole function, so a non-empty list is returned directly
        // from inside let.
        return  model.articles?.let { articles  ->
            if(articles.isNotEmpty()) {
                // Update imageURL with the first image's thumbnail, if it has one
                articles.forEach { article ->
                    article?.setImageURL(article.images?.firstOrNull()?.takeIf { !it.thumbnailImage.isNullOrEmpty() }?.thumbnailImage ?: "")
                }
                return articles.toList()
            }else{
                emptyList()
            }
        } ?: emptyList()
    }

    // Function to map models to ArticleListResponse, currently not implemented
    override fun mapModelToEntity(model: List<ArticlesItem>): ArticleListResponse{
        TODO("Not yet implemented")
    }

    // Map the models returned in the article list, tagged with the feed GUID
    fun mapEntityToModel(model: ArticleListResponse, feedGuid: String): List<ArticlesItem>{
        // Unlike the single-argument version, this one also records the feed GUID on each article
        // before returning it.
        return  model.articles?.let { articles  ->
            if(articles.isNotEmpty()) {
                // Update imageURL so the thumbnail is found
                articles.forEach { article ->
                    article?.setImageURL(article.images?.firstOrNull()?.thumbnailImage ?: "")
                    article?.articleFeedGuid = feedGuid
                }
                val articlesToReturn = mutableListOf<ArticlesItem>()
                // Null entries are skipped here, so a response of [a, null, b] returns [a, b]
                // while a and b keep their updated image URL and feed GUID.
                model.articles?.forEach { article ->
                    article?.let { validArticle ->
                        articlesToReturn.add(validArticle)
                    }
                }
                articlesToReturn
            }else{
                emptyList()
            }
        } ?: emptyList()

    }

    // Maps the response articles to entities, indexed by position and tagged with the feed GUID
    fun mapModelToEntity(model: ArticleListResponse, feedGuid: String): List<ArticleEntity>{
        // Builds one ArticleEntity per position, so itemIndex keeps the article's place in the
        // feed as it arrived.
        return  model.articles?.let { articles  ->
            if(articles.isNotEmpty()) {
                // The lambda always builds an entity, so a null entry is not dropped; it becomes a
                // row with a random id, empty strings and default flags, and later items keep
                // their original index.
                return articles.mapIndexedNotNull { index, articleItem ->
                    val thumbnailImage = articleItem?.images?.firstOrNull()?.thumbnailImage ?: ""
                    ArticleEntity(
                        articleId = articleItem?.uniqueID ?: "urn:uuid:${Random.nextInt(1000000)}",
                        uniqueKey = articleItem?.uniqueID ?: "",
                        articleFeedGuid = feedGuid,
                        articleHeadline = articleItem?.headline ?: "",
                        imageURL = thumbnailImage,
                        publishedDate = if(articleItem?.publishDateTime.isNullOrEmpty()) articleItem?.lastUpdatedDateTime else articleItem?.publishDateTime,
                        audio = articleItem?.audioFile,
                        audioLength = articleItem?.audioLength ?: 0f,
                        author = articleItem?.author,
                        itemIndex = index,
                        byline = articleItem?.byline,
                        videos = articleItem?.videos,
                        entitlements = articleItem?.entitlements,
                        cardInfo = articleItem?.cardInfo?.apply {
                            // Each card flag left null defaults to true, so unset flags show the
                            // item; a null cardInfo stays null. The apply call writes these
                            // defaults into the response's own cardInfo object.
                            showImage = showImage ?: true
                            showSectionName = showSectionName ?: true
                            showHeadline = showHeadline ?: true
                            showListenIcon = showListenIcon ?: true
                            showBookmarkIcon = showBookmarkIcon ?: true
                            showShareIcon = showShareIcon ?: true
                        },
                        shareLink = articleItem?.shareLink,
                        contentAccessLevel = articleItem?.contentAccessLevel,
                        textDescription = articleItem?.textDescription,
                        description = articleItem?.description,
                        images = articleItem?.images,
                        category = articleItem?.category,
                        authorImage = articleItem?.authorImage,
                        twitterHandle = articleItem?.twitterHandle,
                        authorEmail = articleItem?.authorEmail,
                        isLoadArticleUrl = articleItem?.isLoadArticleUrl == true,
                        subheadline = articleItem?.subHeadline,
                        region = articleItem?.region,
                        buzzword = articleItem?.buzzword,
                        memberPlus = articleItem?.memberPlus,
                        contentType = articleItem?.contentType,
                        summary = articleItem?.summary
                    )
                }
            }else{
                emptyList()
            }
        } ?: emptyList()
    }

}
