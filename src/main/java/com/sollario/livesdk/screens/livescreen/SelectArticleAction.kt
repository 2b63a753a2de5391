package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class SelectArticleAction(
    private val viewModel: LiveScreenViewModel,
    private val cardA: ArticleCardData?,
    private val nonArticleCount: Int,
    private val sectionName: String? = null
) : () -> Unit {
    override fun invoke() {
        // The card's fields pass straight through. For example, itemIndex 3 minus nonArticleCount
        // 3 gives index 0. With no card, both ids become empty strings and the position is 0
        // minus nonArticleCount, for example -2.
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
