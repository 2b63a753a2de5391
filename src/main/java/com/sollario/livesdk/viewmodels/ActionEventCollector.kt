/*
 * Collects action-bus events for the article viewer and passes bookmark changes on to the view
 * model's article list; every other event name is only logged.
 */
package com.sollario.livesdk.viewmodels

import android.util.Log
import com.sollario.livesdk.bus.event.ActionEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ActionEventCollector(
    private val viewModel: ArticleViewerViewModel
) : FlowCollector<ActionEvent> {
    override suspend fun emit(event: ActionEvent) {
        Log.d("ArticleViewerViewModel", "ActionEventBus event received: ${event.event}")
        if (event.event == "BOOKMARK_UPDATED") {
            // The as? casts give null when a key is absent or holds another type, so a flag sent
            // as the string "true" counts as missing and the event is rejected.
            val articleId = event.params["articleId"] as? String
            val bookmark = event.params["addbookmark"] as? Boolean
            Log.d("ArticleViewerViewModel", "📨 BOOKMARK_UPDATED received: articleId=$articleId, bookmark=$bookmark")
            if (articleId != null && bookmark != null) {
                val applyBookmark = bookmark
                // True is logged as a possible snackbar cancel; both values still reach the same
                // list update.
                if (applyBookmark == true) {
                    Log.d("ArticleViewerViewModel", "🔄 This might be a CANCEL ACTION restoring bookmark")
                }
                viewModel.updateBookmarkStatusInArticleList(articleId, applyBookmark)
            } else {
                Log.d("ArticleViewerViewModel", "Invalid BOOKMARK_UPDATED event - missing articleId or bookmark parameter")
            }
        }
    }
}
