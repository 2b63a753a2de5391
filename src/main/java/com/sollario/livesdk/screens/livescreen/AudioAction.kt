/*
 * Turns an article card tap into a function object that forwards the tapped card to the view
 * model's audio handler, pressedAudio.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class AudioAction(
    private val viewModel: LiveScreenViewModel
) : (ArticleCardData) -> Unit {

    override fun invoke(artCard: ArticleCardData) {
        viewModel.pressedAudio(artCard)
    }

}
