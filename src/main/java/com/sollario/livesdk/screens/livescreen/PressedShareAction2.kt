/*
 * Sends the pressed card, together with the stored Context, to the view model's pressedShare.
 */
package com.sollario.livesdk.screens.livescreen

import android.content.Context
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class PressedShareAction2(
    private val viewModel: LiveScreenViewModel,
    private val context: Context
) : (ArticleCardData) -> Unit {
    override fun invoke(it: ArticleCardData) {
        // The card must also implement Shareable, or this cast throws ClassCastException.
        viewModel.pressedShare(it as Shareable, context)
    }
}
