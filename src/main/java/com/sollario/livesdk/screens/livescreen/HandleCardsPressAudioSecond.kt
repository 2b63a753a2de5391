/*
 * Same forwarding as HandleCardsPressAudio: each card passed in goes to the view model's
 * pressedAudio.
 */
package com.sollario.livesdk.screens.livescreen

internal class HandleCardsPressAudioSecond(
    private val viewModel: com.sollario.livesdk.viewmodels.LiveScreenViewModel,
) : (com.sollario.livesdk.data.model.ArticleCardData) -> Unit {
    override fun invoke(it: com.sollario.livesdk.data.model.ArticleCardData) {
        viewModel.pressedAudio(it)
    }
}
