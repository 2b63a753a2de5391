/*
 * Forwards the card and the captured Context to the view model's pressedShare. The class is
 * private and is visible only in this file.
 */
package com.sollario.livesdk.screens.livescreen

import android.content.Context
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

private class ShareFallbackAction(
    private val viewModel: LiveScreenViewModel,
    private val context: Context
) : (ArticleCardData) -> Unit {

    override fun invoke(artCard: ArticleCardData) {
        viewModel.pressedShare(
            artCard,
            context
        )
    }

}
