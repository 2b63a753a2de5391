/*
 * Bookmarks the card passed to each call through bookmarkArticle, using the captured snackbar
 * host, coroutine scope and view model. The class is private and is visible only in this file.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.SnackbarHostState
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope

private class BookmarkFallbackAction(
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: LiveScreenViewModel
) : (ArticleCardData, () -> Unit) -> Unit {

    override fun invoke(card: ArticleCardData, cancelBookmarkAction: () -> Unit) {
        bookmarkArticle(
            card,
            snackbarHostState,
            coroutineScope,
            viewModel,
            cancelBookmarkAction
        )
    }

}
