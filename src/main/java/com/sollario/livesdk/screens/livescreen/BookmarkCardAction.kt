/*
 * Bookmarks a card fixed at construction, through the shared bookmarkArticle helper, along with
 * the captured snackbar host, coroutine scope and view model. The card argument of the function
 * type is accepted but not used.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.SnackbarHostState
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope

private class BookmarkCardAction(
    private val cardA: ArticleCardData,
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: LiveScreenViewModel
) : (ArticleCardData, () -> Unit) -> Unit {

    // Bookmarks the captured card rather than the one passed in.
    override fun invoke(card: ArticleCardData, cancelBookmarkAction: () -> Unit) {
        // The caller's cancel callback still goes through unchanged, so cancellation follows the
        // caller even though the card does not.
        bookmarkArticle(
            cardA,
            snackbarHostState,
            coroutineScope,
            viewModel,
            cancelBookmarkAction
        )

    }
}
