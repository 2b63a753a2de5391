/*
 * Converts between the stored ArticleEntity row and the ArticlesItem model, and turns a list of
 * rows into models. Writing to storage fills in defaults: empty strings for missing ids and the
 * headline, false for a missing bookmark or load-URL flag, and the last-updated time when no
 * publish time is set. Reading back gives a single publish time, so the model cannot tell which of
 * the two source times was stored.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.entity.ArticleEntity
import com.sollario.livesdk.util.EntityMapper

class ArticleEntityMapper : EntityMapper<ArticleEntity, ArticlesItem> {

    /**
     * The entity's uniqueKey becomes uniqueID and subheadline becomes subHeadline; the stored
     * imageURL is passed straight to the model constructor.
     */
    override fun mapEntityToModel(model: ArticleEntity): ArticlesItem {
        return ArticlesItem(
            articleId = model.articleId,
            uniqueID = model.uniqueKey,
            headline = model.articleHeadline,
            imageURL = model.imageURL,
            publishDateTime = model.publishedDate,
            audioFile = model.audio,
            audioLength = model.audioLength,
            author = model.author,
            byline = model.byline,
            videos = model.videos,
            entitlements = model.entitlements,
            cardInfo = model.cardInfo,
            shareLink = model.shareLink,
            contentAccessLevel = model.contentAccessLevel,
            textDescription = model.textDescription,
            description = model.description,
            bookmarkStatus = model.bookmarkStatus,
            images = model.images,
            itemIndex = model.itemIndex,
            bookmarkType = model.bookmarkType,
            authorImage = model.authorImage,
            twitterHandle = model.twitterHandle,
            category = model.category,
            articleFeedGuid = model.articleFeedGuid,
            authorEmail = model.authorEmail,
            label = model.label,
            subHeadline = model.subheadline,
            isLoadArticleUrl = model.isLoadArticleUrl,
            region = model.region,
            buzzword = model.buzzword,
            memberPlus = model.memberPlus,
            contentType = model.contentType,
            summary = model.summary
        )
    }

    override fun mapModelToEntity(model: ArticlesItem): ArticleEntity {
        return ArticleEntity(
            articleId = (model.uniqueID + (model.articleFeedGuid ?: "")) ?: "",
            uniqueKey = model.uniqueID ?: "",
            articleFeedGuid = model.articleFeedGuid ?: "",
            articleHeadline = model.headline ?: "",
            imageURL = model.getImageURL(),
            publishedDate = if(model.publishDateTime.isNullOrEmpty()) model.lastUpdatedDateTime else model.publishDateTime,
            audio = model.audioFile,
            audioLength = model.audioLength,
            author = model.author,
            byline = model.byline,
            itemIndex = model.itemIndex,
            videos = model.videos,
            entitlements = model.entitlements,
            shareLink = model.shareLink,
            contentAccessLevel = model.contentAccessLevel,
            textDescription = model.textDescription,
            description = model.description,
            bookmarkStatus = model.bookmarkStatus == true,
            images = model.images,
            cardInfo = model.cardInfo,
            category = model.category,
            bookmarkType = model.bookmarkType,
            authorImage = model.authorImage,
            twitterHandle = model.twitterHandle,
            authorEmail = model.authorEmail,
            label = model.label,
            subheadline = model.subHeadline,
            isLoadArticleUrl = model.isLoadArticleUrl == true,
            region = model.region,
            buzzword = model.buzzword,
            memberPlus = model.memberPlus,
            contentType = model.contentType,
            summary = model.summary
        )
    }

    /**
     * Despite its name this maps entities to models, one per row and in input order; an empty
     * input list yields an empty ArrayList.
     */
    fun mapToEntityList(articles: List<ArticleEntity>): ArrayList<ArticlesItem> {
        val articlesItems = arrayListOf<ArticlesItem>()
        for(article in articles){
            articlesItems.add(mapEntityToModel(article))
        }
        return articlesItems
    }

}
