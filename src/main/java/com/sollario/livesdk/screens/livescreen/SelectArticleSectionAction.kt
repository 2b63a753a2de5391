/*
 * Selects an optional card through the view model and always supplies a section name: the
 * constructor's non-null sectionName is used when the card has none.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class SelectArticleSectionAction(
    private val viewModel: LiveScreenViewModel,
    private val cardA: ArticleCardData?,
    private val nonArticleCount: Int,
    private val sectionName: String,
) : () -> Unit {
    override fun invoke() {
        // itemIndex 6 with nonArticleCount 2 gives index 4. With no card, the index is minus
        // nonArticleCount.
        viewModel.selectArticle(
            cardA?.getUniqueId() ?: "",
            "",
            cardA?.articleFeedGuid ?: "",
            index = (cardA?.itemIndex ?: 0) - nonArticleCount,
            sectionName = cardA?.sectionName ?: sectionName,
            category = cardA?.category,
            cardA
        )
    }
}
