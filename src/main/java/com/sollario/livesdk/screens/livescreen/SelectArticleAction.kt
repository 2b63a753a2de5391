package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class SelectArticleAction(
    private val viewModel: LiveScreenViewModel,
    private val cardA: ArticleCardData,
    private val nonArticleCount: Int
) : () -> Unit {
    override fun invoke() {
        // The card is non-null here, so its fields pass straight through. For example, itemIndex 3
        // minus nonArticleCount 3 gives index 0.
        viewModel.selectArticle(
            cardA.uniqueId,
            "",
            cardA.articleFeedGuid,
            index = (cardA.itemIndex ?: 0) - nonArticleCount,
            section = cardA.sectionName,
            type = cardA.category,
            cardA
        )
    }
}
