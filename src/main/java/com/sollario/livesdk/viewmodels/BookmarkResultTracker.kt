/*
 * When a bookmark result succeeds, builds article event parameters and sends a bookmark tracking
 * event. The event carries a flag saying whether the article matches the article id stored in
 * preferences as purchased.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager

internal fun trackBookmarkResult(it: Resource<Boolean>, article: ArticleCardData) {
    if (it is Resource.Success) {
        val articleIdValue =
            LiveSDKPreferences.getString(SharedPrefsConstants.PURCHASED_ARTICLE_ID.name, "")
        // The map is null when the SDK instance or reader manager is missing, or when its tracking
        // manager is not a LiveSdkTrackingManager; trackEvent is then still called, with a null
        // map.
        val map =
            (SdkManagerInstance.getInstance()?.readerManager?.trackingManager as? LiveSdkTrackingManager)?.prepareArticleEventParameters(
                article
            )
        // For example, a stored id of "a1" and an article id of "a1" give "true", and any other
        // article id gives "false".
        map?.put(
            "%ARTICLE_DIRECT_CONVERSION%",
            if (articleIdValue == article.articleId) "true" else "false"
        )
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            "com.sollario.article.bookmark",
            map
        )
    } else if (it is Resource.Loading) {
    } else if (it is Resource.Error) {
    }
}
