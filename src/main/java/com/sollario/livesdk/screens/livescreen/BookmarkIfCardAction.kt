/*
 * Bookmarks a nullable card captured at construction, through bookmarkArticle, and ignores the
 * card passed to the call. When no card was captured, the call becomes a no-op.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.SnackbarHostState
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope

internal class BookmarkIfCardAction(
    private val cardA: ArticleCardData?,
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: LiveScreenViewModel
) : (ArticleCardData, () -> Unit) -> Unit {

    override fun invoke(card: ArticleCardData, cancelBookmarkAction: () -> Unit) {
        // When cardA is null, nothing happens: no bookmark is made and the cancel callback is
        // never handed on.
        cardA?.let { hotOrLatestCard ->
            bookmarkArticle(
                hotOrLatestCard,
                snackbarHostState,
                coroutineScope,
                viewModel,
                cancelBookmarkAction
            )
        }
    }

}
