/*
 * Forwards the given article card to the view model's pressedAudio handler. The class is private,
 * so only code in this file can build it.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

private class AudioPagerAction(
    private val viewModel: LiveScreenViewModel
) : (ArticleCardData) -> Unit {

    override fun invoke(artCard: ArticleCardData) {
        viewModel.pressedAudio(artCard)
    }

}
