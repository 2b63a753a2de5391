/*
 * Builds a list key from the first article card, falling back to the index.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.viewmodels.CardsToRender

internal val ArticleCardKey = { index: Int, item: CardsToRender ->
    val articleCard = item.articleCards.firstOrNull()
    when {
        // The index is appended in every branch, so repeated ids or URLs stay distinct.
        articleCard?.articleId != null -> "article_${articleCard.articleId}_${index}"
        articleCard?.videoURL != null -> "video_${articleCard.videoURL.hashCode()}_${index}"
        else -> "item_${index}"
    }
}
