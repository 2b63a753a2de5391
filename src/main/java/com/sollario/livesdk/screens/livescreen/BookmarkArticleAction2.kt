/*
 * Function object that forwards a card and its cancel callback to bookmarkArticle, along with the
 * snackbar host state, coroutine scope and view model captured at construction.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.SnackbarHostState
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope

internal class BookmarkArticleAction2(
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: LiveScreenViewModel
) : (ArticleCardData, () -> Unit) -> Unit {
    override fun invoke(card: ArticleCardData, cancelBookmarkAction: () -> Unit) {
        // Nothing else runs here, so all bookmark behaviour lives in bookmarkArticle.
        bookmarkArticle(card, snackbarHostState, coroutineScope, viewModel, cancelBookmarkAction)
    }
}
