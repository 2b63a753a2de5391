/*
 * Hands each pressed card and the Context fixed at construction to the view model's pressedShare.
 */
package com.sollario.livesdk.screens.livescreen

import android.content.Context
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class PressedShareAction3(
    private val viewModel: LiveScreenViewModel,
    private val context: Context
) : (ArticleCardData) -> Unit {
    override fun invoke(it: ArticleCardData) {
        // The cast fails with ClassCastException for any card that is not also Shareable.
        viewModel.pressedShare(it as Shareable, context)
    }
}
