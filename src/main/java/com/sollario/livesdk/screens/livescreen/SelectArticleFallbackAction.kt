/*
 * Builds the arguments for the view model's selectArticle from an optional card. Missing ids
 * become empty strings, and the card's own section name is preferred over the fallback name passed
 * in.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

private class SelectArticleFallbackAction(
    private val viewModel: LiveScreenViewModel,
    private val cardA: ArticleCardData?,
    private val nonArticleCount: Int,
    private val sectionName: String
) : () -> Unit {


    override fun invoke() {
        val articleFeedId = cardA?.getUniqueId() ?: ""
        val feedGuid = cardA?.articleFeedGuid ?: ""
        // Position among articles only, skipping the non-article cards before it
        val position = ((cardA?.itemIndex ?: 0) - nonArticleCount)

        // For example, itemIndex 5 with 2 non-article cards gives position 3. With a null card,
        // both ids are empty and the position is minus nonArticleCount.
        viewModel.selectArticle(
            articleFeedId,
            "",
            feedGuid,
            position,
            cardA?.sectionName ?: sectionName,
            cardA?.category,
            cardA,
        )
    }
}
