/*
 * Calls the view model's pressedShare with the pressed card and the Context captured at
 * construction.
 */
package com.sollario.livesdk.screens.livescreen

import android.content.Context
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class PressedShareAction4(
    private val viewModel: LiveScreenViewModel,
    private val context: Context
) : (ArticleCardData) -> Unit {
    override fun invoke(it: ArticleCardData) {
        // The cast throws ClassCastException when the card does not implement Shareable.
        viewModel.pressedShare(it as Shareable, context)
    }
}
