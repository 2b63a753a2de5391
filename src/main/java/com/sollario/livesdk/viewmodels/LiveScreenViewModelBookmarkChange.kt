/*
 * Starts a bookmark toggle by emitting a snackbar with an undo action and then running the
 * bookmark request.
 */
package com.sollario.livesdk.viewmodels

import android.util.Log

import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.presentation.ScreenEvents

internal suspend fun LiveScreenViewModel.runBookmarkChange(
    article: ArticleCardData,
    bookmarkType: String,
    bypassDebounce: Boolean
) {
    // The message reflects the state before the toggle: an already bookmarked article is being
    // removed.
    val message = if (article.isBookmarked) "Removing Bookmark" else "Bookmarking Article"
    // Undo reuses the article captured here, so it acts on the state before the toggle.
    val cancelAction = {
        Log.d("LiveScreenViewModel", "🔄 Cancel action triggered - undoing bookmark operation")
        changeArticleBookmarkStatus(article, bookmarkType, false, true)
    }
    // The snackbar is emitted before the request begins.
    _sharedFlow.emit(ScreenEvents.ShowSnackbar(message, cancelAction))
    bookmarkArticle(article, bookmarkType, bypassDebounce)
}
