/*
 * Binds the snackbar host state, coroutine scope and view model once. Each call then hands the
 * given card and cancel callback to bookmarkArticle.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.SnackbarHostState
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope

internal class BookmarkArticleAction3(
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: LiveScreenViewModel
) : (ArticleCardData, () -> Unit) -> Unit {
    override fun invoke(card: ArticleCardData, cancelBookmarkAction: () -> Unit) {
        // The cancel callback is forwarded untouched, not invoked here.
        bookmarkArticle(card, snackbarHostState, coroutineScope, viewModel, cancelBookmarkAction)
    }
}
