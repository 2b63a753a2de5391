/*
 * Wraps bookmarking as one function object that takes an article card and a cancel callback, so
 * callers pass a single value instead of the four dependencies that bookMarkVideo needs.
 */
package com.app.parentapp.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.PlayScreenViewModel
import kotlinx.coroutines.CoroutineScope

private class BookmarkArticleAction(
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: PlayScreenViewModel,
) : (ArticleCardData, () -> Unit) -> Unit {
    override fun invoke(
        card: ArticleCardData,
        cancelBookmarkAction: () -> Unit,
    ) {
        // The captured dependencies are forwarded unchanged, while the cancel callback comes from
        // each call.
        bookMarkVideo(
            context = context,
            card = card,
            snackbarHostState = snackbarHostState,
            coroutineScope = coroutineScope,
            viewModel = viewModel,
            cancelBookmarkAction = cancelBookmarkAction
        )
    }
}
