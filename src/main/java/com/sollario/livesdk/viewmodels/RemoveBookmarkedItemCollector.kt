/*
 * Waits for the result of a bookmark removal and sends a tracking event describing the article
 * only on success, through the reader SDK's tracking manager. Loading and error states do nothing.
 * The event is sent only when the instance exists and its tracking manager implements
 * ISdkTrackingManager.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager

/**
 * Collector for the result of removing a bookmarked item; tracks the bookmark event on success
 */
internal class RemoveBookmarkedItemCollector(
    private val article: ArticleCardData
) {
    operator fun invoke(resource: Resource<Boolean>) {
        when (resource) {
            is Resource.Success -> {
                // Keys are placeholder tags filled from the card. Entitlements are joined with ",
                // ", so ["a","b"] gives "a, b", and null gives empty. The direct-conversion tag is
                // "true" only when the stored purchased article id equals this article's id.
                val tagMap = hashMapOf(
                    "%SHARE_LINK%" to article?.shareLink,
                    "%UNIQUE_ID%" to article?.getFeedUniqueId(),
                    "%HEADLINE%" to article?.articleHeadline,
                    "%BYLINE%" to article?.byline,
                    "%ARTICLE_ENTITLEMENTS%" to (article?.entitlements?.joinToString(", ") ?: ""),
                    "%ARTICLE_DIRECT_CONVERSION%" to (LiveSDKPreferences.getString(SharedPrefsConstants.PURCHASED_ARTICLE_ID.name, "") == article?.articleId).toString(),
                    "%DATE%" to article?.publishedDate,
                    "%SECTION%" to article?.sectionName,
                    "%ARTICLE_AUTHOR%" to article.author
                )
                (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                    "com.sollario.article.bookmark",
                    tagMap
                )
            }
            is Resource.Loading -> {
                // No-op
            }
            is Resource.Error -> {
                // No-op
            }
        }
    }
}
