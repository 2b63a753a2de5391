/*
 * Selects a tapped card through the view model, taking the section name from the rendered item
 * rather than from the card.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.CardsToRender
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class SelectArticleItemAction(
    private val viewModel: LiveScreenViewModel,
    private val nonArticleCount: Int,
    private val cardToDraw: CardsToRender
) : (ArticleCardData) -> Unit {
    override fun invoke(it: ArticleCardData) {
        // The index is itemIndex minus nonArticleCount, so 4 and 1 give 3. A null itemIndex counts
        // as 0.
        viewModel.selectArticle(
            it.getUniqueId(),
            "",
            it.articleFeedGuid,
            index = (it.itemIndex ?: 0) - nonArticleCount,
            sectionName = cardToDraw.dataItem.name ?: "",
            category = it.category,
            it
        )
    }
}
