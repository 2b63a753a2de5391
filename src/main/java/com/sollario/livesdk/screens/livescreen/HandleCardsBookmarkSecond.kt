/*
 * Has the same behaviour as HandleCardsBookmark: it captures the snackbar host, scope and view
 * model, then forwards each card with its cancel callback to bookmarkArticle.
 */
package com.sollario.livesdk.screens.livescreen

internal class HandleCardsBookmarkSecond(
    private val snackbarHostState: androidx.compose.material3.SnackbarHostState,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val viewModel: com.sollario.livesdk.viewmodels.LiveScreenViewModel,
) : (com.sollario.livesdk.data.model.ArticleCardData, () -> Unit) -> Unit {
    override fun invoke(
        card: com.sollario.livesdk.data.model.ArticleCardData,
        cancelBookmarkAction: () -> Unit,
    ) {
        // Holds no mutable state, so every call simply forwards its arguments straight through.
        bookmarkArticle(
            card,
            snackbarHostState,
            coroutineScope,
            viewModel,
            cancelBookmarkAction,
        )
    }
}
