/*
 * Holds only the view model and forwards every pressed card, unchanged, to its pressedAudio.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class PressedAudioAction3(private val viewModel: LiveScreenViewModel) :
    (ArticleCardData) -> Unit {
    override fun invoke(it: ArticleCardData) {
        viewModel.pressedAudio(it)
    }
}
