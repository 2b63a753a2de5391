/*
 * Calls the view model's selectArticle with values read from an optional card, subtracting
 * nonArticleCount from the card's item index.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class SelectArticleBlankIdAction(
    private val viewModel: LiveScreenViewModel,
    private val cardA: ArticleCardData?,
    private val nonArticleCount: Int
) : () -> Unit {
    override fun invoke() {
        // itemIndex 5 with nonArticleCount 2 gives index 3. With no card, the id is a single space
        // and the index is minus nonArticleCount.
        viewModel.selectArticle(
            cardA?.getUniqueId() ?: " ",
            "",
            cardA?.articleFeedGuid ?: "",
            index = (cardA?.itemIndex ?: 0) - nonArticleCount,
            sectionName = cardA?.sectionName,
            category = cardA?.category,
            cardA
            )
    }
}
