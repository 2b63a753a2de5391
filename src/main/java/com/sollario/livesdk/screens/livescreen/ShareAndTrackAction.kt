/*
 * Records a share event for the card, then starts sharing it through the view model with the
 * captured Context.
 */
package com.sollario.livesdk.screens.livescreen

import android.content.Context
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

private class ShareAndTrackAction(
    private val viewModel: LiveScreenViewModel,
    private val context: Context
) : (ArticleCardData) -> Unit {

    override fun invoke(artCard: ArticleCardData) {
        viewModel.trackArticleShareEvent(artCard)
        // The share is started only after the tracking call returns.
        viewModel.pressedShare((artCard), context)
    }

}
