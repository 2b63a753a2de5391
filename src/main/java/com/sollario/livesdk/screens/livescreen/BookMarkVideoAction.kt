/*
 * Wraps bookMarkVideo as a two-argument function object, so a card and its cancel callback can be
 * passed around as one value. The snackbar host state, coroutine scope and view model are fixed at
 * construction.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.SnackbarHostState
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope

internal class BookMarkVideoAction(
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: LiveScreenViewModel) : (ArticleCardData, () -> Unit) -> Unit {
    override fun invoke(card: ArticleCardData, cancelBookmarkAction: () -> Unit) {
        bookMarkVideo(
            card,
            snackbarHostState,
            coroutineScope,
            viewModel,
            cancelBookmarkAction)
    }
}
