package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.SnackbarHostState
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Function object, so it can be passed wherever an (article, cancel) callback is expected; all
 * work goes to bookmarkArticle.
 */
private class BookmarkArticleAction3(
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: LiveScreenViewModel
) :
    (ArticleCardData, () -> Unit) -> Unit {
    /**
     * cancelBookmarkAction is passed through unchanged; this class never calls it itself.
     */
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
