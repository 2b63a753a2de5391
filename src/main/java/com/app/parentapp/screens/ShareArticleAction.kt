/*
 * Turns an article card into a share request by passing the card, the context and the video media
 * type to the view model.
 */
package com.app.parentapp.screens

import android.content.Context
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.screens.play.MediaItems
import com.sollario.livesdk.viewmodels.PlayScreenViewModel

internal class ShareArticleAction(
    private val viewModel: PlayScreenViewModel,
    private val context: Context,
) : (ArticleCardData) -> Unit {
    override fun invoke(it: ArticleCardData) {
        // The cast requires each card passed in to implement Shareable, or it throws
        // ClassCastException.
        viewModel.pressedShare(it as Shareable, context, MediaItems.VIDEO)
    }
}
