/*
 * Builds the ArticleCardData a card needs from one feed article and its section's data item. Most
 * fields are copied straight across. Nullable strings become "", and flags are true only when the
 * source is exactly true. Video fields come from the first video only.
 */
package com.sollario.livesdk.viewmodels

import androidx.lifecycle.ViewModel
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.model.ArticleCardData

/**
 * The class is open so subclasses can override createCardData, which is internal and so visible
 * only within the module.
 */
open class ArticleViewModel : ViewModel() {

    // Helper function for creating a standard ArticleCardData from article and data item
    internal open fun createCardData(
        articlesItem: ArticlesItem,
        dataItem: DataItem,
        feedGuid: String,
        articleIndex: Int,
        commentCount: Int = 0
    ): ArticleCardData {
        // Each field is read on its own, so a missing value blanks only that field. An article
        // with no videos gets "" for videoId and videoURL. A null bookmarkStatus or section flag
        // gives false. sectionName is "Sport" for category "Sport", and falls back to
        // dataItem.name, then "", when category is null or empty. If the first image has neither a
        // thumbnail nor an image, imageURL is null and getImageURL() is not tried.
        return ArticleCardData(
            articleId = articlesItem.uniqueID.orEmpty(),
            articleFeedGuid = feedGuid,
            bookmarkType = articlesItem.bookmarkType,
            shareLink = articlesItem.shareLink.orEmpty(),
            articleHeadline = articlesItem.headline.orEmpty(),
            // first image's thumbnail, falling back to its full image; article image URL when there are no images
            imageURL = articlesItem.images.let { images ->
                if (!images.isNullOrEmpty()) images[0]?.thumbnailImage ?: images[0]?.image else articlesItem.getImageURL()
            },
            summary = articlesItem.getSummaryText(),
            publishedDate = articlesItem.publishDateTime,
            audio = articlesItem.audioFile,
            textDescription = articlesItem.textDescription,
            description = articlesItem.description,
            isBookmarked = articlesItem.bookmarkStatus == true,
            audioLength = articlesItem.audioLength,
            videoId = articlesItem.videos?.firstOrNull()?.videId.orEmpty(),
            videoURL = articlesItem.videos?.firstOrNull()?.viedeoURL.orEmpty(),
            cardInfo = articlesItem.cardInfo,
            itemIndex = articleIndex,
            entitlements = articlesItem.entitlements,
            byline = articlesItem.byline,
            author = articlesItem.author,
            authorImage = articlesItem.authorImage,
            showAuthorName = articlesItem.cardInfo?.section?.showAuthorName == true,
            showAuthorPicture = articlesItem.cardInfo?.section?.showAuthorPicture == true,
            showReadMore = articlesItem.cardInfo?.section?.showReadMore == true,
            sectionName = articlesItem.category.takeIf { !it.isNullOrEmpty() } ?: dataItem.name.orEmpty(),
            contentAccessLevel = articlesItem.contentAccessLevel,
            webUrl = articlesItem.cardInfo?.webViewURL.orEmpty(),
            headlineStyle = articlesItem.cardInfo?.headlineStyle,
            sectionNameStyle = articlesItem.cardInfo?.sectionNameStyle,
            authorsNameStyle = articlesItem.cardInfo?.authorsNameStyle,
            storySnippetStyle = articlesItem.cardInfo?.storySnippetStyle,
            region = articlesItem.region,
            memberPlus = articlesItem.memberPlus,
            buzzword = articlesItem.buzzword,
            commentCount = commentCount,
            contentType = articlesItem.contentType,
            // copy of the data item with its third property cleared
            dataItem = dataItem.copy(dataItem.component1(), dataItem.component2(), null)
        )
    }
}
