/*
 * Binds the snackbar host, coroutine scope and view model once, so that each call with a card and
 * a cancel callback hands all five to bookmarkArticle.
 */
package com.sollario.livesdk.screens.livescreen

internal class HandleCardsBookmark(
    private val snackbarHostState: androidx.compose.material3.SnackbarHostState,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val viewModel: com.sollario.livesdk.viewmodels.LiveScreenViewModel,
) : (com.sollario.livesdk.data.model.ArticleCardData, () -> Unit) -> Unit {
    override fun invoke(
        card: com.sollario.livesdk.data.model.ArticleCardData,
        cancelBookmarkAction: () -> Unit,
    ) {
        // The cancel callback is passed along unchanged; this class never calls it itself.
        bookmarkArticle(
            card,
            snackbarHostState,
            coroutineScope,
            viewModel,
            cancelBookmarkAction,
        )
    }
}
