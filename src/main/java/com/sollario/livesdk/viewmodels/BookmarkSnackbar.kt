/*
 * Emits a snackbar event on the view model's shared flow whose text reflects the bookmark change
 * and whose action undoes it for the same item.
 */
package com.sollario.livesdk.viewmodels

import android.util.Log
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.ScreenEvents

internal suspend fun showBookmarkSnackbar(
    viewModel: ArticleViewerViewModel,
    wasBookmarked: Boolean,
    item: ArticlesItem
) {
    // wasBookmarked true means the bookmark is being removed.
    val snackbarMessage = if (wasBookmarked) "Removing Bookmark" else "Bookmarking Article"
    val cancelAction = CancelBookmarkAction(viewModel, item)
    Log.d("ArticleViewerViewModel", "📱 Emitting ShowSnackbar: message='$snackbarMessage', with cancelAction")
    viewModel._sharedFlow.emit(ScreenEvents.ShowSnackbar(snackbarMessage, cancelAction))
}
