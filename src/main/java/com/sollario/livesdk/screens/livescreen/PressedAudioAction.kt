/*
 * Passes each pressed card straight to the view model's pressedAudio and holds no state except the
 * view model.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class PressedAudioAction(private val viewModel: LiveScreenViewModel) :
    (ArticleCardData) -> Unit {
    override fun invoke(it: ArticleCardData) {
        viewModel.pressedAudio(it)
    }
}
