package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

/**
 * Function object wrapping viewModel.pressedAudio so it can serve as an article callback.
 */
private class PressedAudioAction(
    private val viewModel: LiveScreenViewModel
) :
    (ArticleCardData) -> Unit {
    override fun invoke(it: ArticleCardData) { viewModel.pressedAudio(it) }

}
