/*
 * Converts between the ArticlesItem article entity and the SearchData model, copying fields one by
 * one in each direction. The two directions are not exact inverses, because some fields are
 * renamed, defaulted or derived along the way.
 */
package com.sollario.livesdk.screens.searchscreen

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.util.EntityMapper
import com.sollario.livesdk.viewmodels.SearchData

/**
 * Holds no fields, so one instance can map any number of items.
 */
class SearchEntityMapper : EntityMapper<ArticlesItem, SearchData> {



    /**
     * The entity's own articleId is not read, and both uniqueID and articleId of the result take
     * the entity's uniqueID.
     */
    override fun mapEntityToModel(model: ArticlesItem): SearchData {
        // A null bookmarkStatus becomes false, and the entity's label is stored as section.
        // Example: an item with publishDateTime null and lastUpdatedDateTime T gets
        // publishDateTime T.
        return SearchData(
            uniqueID = model.uniqueID,
            author = model.author,
            articleId = model.uniqueID,
            headline = model.headline,
            audioFile = model.audioFile
            ,
            // fall back to the last update time when no publish time is set
            publishDateTime = if(!model.publishDateTime.isNullOrEmpty()) model.publishDateTime else model.lastUpdatedDateTime,
            description = model.description,
            textDescription = model.textDescription,
            audioLength = model.audioLength
            ,
            images = model.images,
            cardInfo = model.cardInfo,
            shareLink = model.shareLink,
            bookmarkStatus = model.bookmarkStatus ?: false,
            entitlements = model.entitlements,
            byline = model.byline,
            section = model.label,
            itemIndex = model.itemIndex,
            authorImage = model.authorImage,
            twitterHandle = model.twitterHandle,
            category = model.category,
            videos = model.videos,
            contentAccessLevel = model.contentAccessLevel,
            summary = model.summary,
            bookmarkType = model.bookmarkType,
            articleFeedGuid = model.articleFeedGuid
        )
    }

    /**
     * A round trip can change data. `publishDateTime` may now hold the last-updated time, and
     * `lastUpdatedDateTime` is not carried back, and `imageURL` is not set by `mapEntityToModel`.
     */
    override fun mapModelToEntity(model: SearchData): ArticlesItem {
        // section is written back as label. articleId comes from the model's articleId, which
        // mapEntityToModel filled from uniqueID, so after a round trip the entity's articleId
        // equals its uniqueID.
        return ArticlesItem(
            uniqueID = model.uniqueID,
            description = model.description,
            textDescription = model.textDescription,
            images = model.images,
            contentAccessLevel = model.contentAccessLevel,
            videos = model.videos,
            headline = model.headline,
            entitlements = model.entitlements,
            itemIndex = model.itemIndex,
            cardInfo = model.cardInfo,
            author = model.author,
            authorImage = model.authorImage,
            byline = model.byline,
            twitterHandle = model.twitterHandle,
            shareLink = model.shareLink,
            audioLength = model.audioLength,
            audioFile = model.audioFile,
            publishDateTime = model.publishDateTime,
            bookmarkStatus = model.bookmarkStatus,
            category = model.category,
            label = model.section,
            summary = model.summary,
            articleFeedGuid = model.articleFeedGuid,
            imageURL = model.getImageURL(),
            bookmarkType = model.bookmarkType,
            articleId = model.articleId
        )
    }


}
