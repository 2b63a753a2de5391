/*
 * Function object whose only job is to hand the pressed card to the view model's pressedAudio.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class PressedAudioAction2(private val viewModel: LiveScreenViewModel) :
    (ArticleCardData) -> Unit {
    override fun invoke(it: ArticleCardData) {
        viewModel.pressedAudio(it)
    }
}
