/*
 * Stateless apart from the view model, it sends each pressed card to pressedAudio unchanged.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class PressedAudioAction5(private val viewModel: LiveScreenViewModel) :
    (ArticleCardData) -> Unit {
    override fun invoke(it: ArticleCardData) {
        viewModel.pressedAudio(it)
    }
}
