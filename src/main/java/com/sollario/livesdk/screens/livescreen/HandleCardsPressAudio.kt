/*
 * Function object holding only the view model, which passes each tapped card to pressedAudio.
 */
package com.sollario.livesdk.screens.livescreen

internal class HandleCardsPressAudio(
    private val viewModel: com.sollario.livesdk.viewmodels.LiveScreenViewModel,
) : (com.sollario.livesdk.data.model.ArticleCardData) -> Unit {
    override fun invoke(it: com.sollario.livesdk.data.model.ArticleCardData) {
        viewModel.pressedAudio(it)
    }
}
