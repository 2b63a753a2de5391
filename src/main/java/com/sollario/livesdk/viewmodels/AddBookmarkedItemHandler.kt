/*
 * On a successful Boolean resource, gathers fields of the held article card into a map keyed by
 * percent-delimited placeholders. It then sends that map as a bookmark tracking event through the
 * reader manager's tracking manager, if one of that type exists. The map also carries a flag that
 * compares the card's id with a stored purchased-article id. Loading and error resources do
 * nothing.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager

internal class AddBookmarkedItemHandler(
    private val article: ArticleCardData?,
) {

    suspend fun handle(resource: Resource<Boolean>) {
        when (resource) {
            is Resource.Success -> {
                // Read on each success, so the direct-conversion flag reflects the stored value at
                // the moment the event fires.
                val purchasedArticleId =
                    LiveSDKPreferences.getString(SharedPrefsConstants.PURCHASED_ARTICLE_ID.name, "")
                val shareLink = article?.shareLink
                val uniqueId = article?.getFeedUniqueId()
                val headline = article?.articleHeadline
                val byline = article?.byline
                // let is called without a safe call, so a null card or a null list reaches the
                // lambda and becomes an empty string; a list [a, b] becomes "a, b".
                val articleEntitlements = article?.entitlements.let { list ->
                    list?.joinToString(", ") ?: ""
                }
                // Sent as the text "true" or "false" rather than as a Boolean.
                val articleDirectConversion =
                    if (purchasedArticleId == article?.articleId) "true" else "false"
                val date = article?.publishedDate
                val section = article?.sectionName
                val author = article?.author

                // Any value except the entitlements and the flag is null when the card or that
                // field is null.
                val params = hashMapOf<String, Any?>(
                    "%SHARE_LINK%" to shareLink,
                    "%UNIQUE_ID%" to uniqueId,
                    "%HEADLINE%" to headline,
                    "%BYLINE%" to byline,
                    "%ARTICLE_ENTITLEMENTS%" to articleEntitlements,
                    "%ARTICLE_DIRECT_CONVERSION%" to articleDirectConversion,
                    "%DATE%" to date,
                    "%SECTION%" to section,
                    "%ARTICLE_AUTHOR%" to author
                )

                (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                    "com.sollario.article.bookmark",
                    params
                )
            }

            is Resource.Loading -> {}

            is Resource.Error -> {}
        }
    }
}
