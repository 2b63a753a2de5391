/*
 * Undo callback attached to the bookmark snackbar; invoking it logs and calls bookmarkArticle for
 * the captured item with false and true.
 */
package com.sollario.livesdk.viewmodels

import android.util.Log
import com.sollario.livesdk.article.ArticlesItem

internal class CancelBookmarkAction(
    private val viewModel: ArticleViewerViewModel,
    private val item: ArticlesItem
) : () -> Unit {
    override fun invoke() {
        Log.d("ArticleViewerViewModel", "🔄 Cancel action triggered - undoing bookmark operation")
        viewModel.bookmarkArticle(item, false, true)
    }
}
