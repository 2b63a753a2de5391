/*
 * Packages bookmarkArticle as a function object that takes a card and a cancel callback. The
 * snackbar host state, coroutine scope and view model are bound once, at construction.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.SnackbarHostState
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope

internal class BookmarkArticleAction(
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: LiveScreenViewModel
) : (ArticleCardData, () -> Unit) -> Unit {
    override fun invoke(it: ArticleCardData, cancelBookmarkAction: () -> Unit) {
        // The cancel callback is passed on to bookmarkArticle, not called here.
        bookmarkArticle(
            it,
            snackbarHostState,
            coroutineScope,
            viewModel,
            cancelBookmarkAction
        )
    }
}
