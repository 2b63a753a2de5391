package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.article.ImagesItem
import com.sollario.livesdk.data.model.HyperlinkArticleImage
import com.sollario.livesdk.data.model.HyperlinkArticleModel

/**
 * Mapper to convert from the Data layer model (HyperlinkArticleModel) to the Model layer (ArticlesItem).
 */
class HyperlinkArticleMapper {

    /**
     * Map from a data layer model (HyperlinkArticleModel) to an ArticlesItem, taking the item index,
     * card info and feed guid from an existing article when one is given.
     */
    fun mapToArticlesItem(
        model: HyperlinkArticleModel,
        existingArticle: ArticlesItem? = null,
        articleIndex: Int? = null
    ): ArticlesItem {
        // itemIndex takes articleIndex when given, else the existing article's index. cardInfo and
        // articleFeedGuid come only from existingArticle, so both are null without one. type falls
        // back to category when articleType is null. label is the first label, or null for
        // null or empty labels. articleId repeats id.
        return ArticlesItem(
            uniqueID = model.id,
            description = model.bodyText,
            images = mapImages(model.hyperlinkArticleImages),
            headline = model.headline,
            itemIndex = articleIndex ?: existingArticle?.itemIndex,
            cardInfo = existingArticle?.cardInfo,
            author = model.author,
            authorImage = model.authorImage,
            twitterHandle = model.twitterUsername,
            shareLink = model.articleUrl,
            publishDateTime = model.publishDate,
            lastUpdatedDateTime = model.updatedDate,
            category = model.articleType ?: model.category,
            label = model.labels?.firstOrNull(),
            subHeadline = model.subHeadline,
            articleFeedGuid = existingArticle?.articleFeedGuid,
            articleId = model.id
        )
    }

    private fun mapImages(hyperlinkImages: List<HyperlinkArticleImage?>?): List<ImagesItem> {
        return hyperlinkImages?.mapNotNull { hyperlinkImage ->
            hyperlinkImage?.let { image ->
                ImagesItem(
                    image = image.url,
                    imageCaption = image.caption,
                    imageCredit = if (!image.credit.isNullOrEmpty()) image.credit else image.copyrightCaption
                )
            }
        } ?: listOf()
    }
}
