/*
 * Callback bound to one card, which may be null, that asks the view model to select that article
 * and substitutes fallbacks when the card is missing.
 */
package com.sollario.livesdk.screens.livescreen

internal class HandleCardsSelectArticle(
    private val viewModel: com.sollario.livesdk.viewmodels.LiveScreenViewModel,
    private val card: com.sollario.livesdk.data.model.ArticleCardData?,
    private val nonArticleCount: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectArticle(
            card?.getUniqueId() ?: " ",
            "",
            card?.articleFeedGuid ?: "",
            // Index among article cards only, excluding the non-article cards before it
            (card?.itemIndex ?: 0) - nonArticleCount,
            card?.sectionName,
            card?.category,
            card,
        )
    }
}
