/*
 * On share, this first records a share event for the card and then asks the view model to share
 * it, using the held context.
 */
package com.sollario.livesdk.screens.livescreen

internal class HandleCardsShare(
    private val viewModel: com.sollario.livesdk.viewmodels.LiveScreenViewModel,
    private val context: android.content.Context,
) : (com.sollario.livesdk.data.model.ArticleCardData) -> Unit {
    override fun invoke(it: com.sollario.livesdk.data.model.ArticleCardData) {
        viewModel.trackArticleShareEvent(it)
        viewModel.pressedShare(
            it as com.sollario.livesdk.Shareable,
            context,
        )
    }
}
