/*
 * Listens for BOOKMARK_UPDATED action events that carry a String articleId. It removes that item
 * from the view model's list when addbookmark is false and restores it when addbookmark is true.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.bus.event.ActionEvent
import kotlinx.coroutines.flow.FlowCollector

internal class BookmarkArticlesViewModelEventCollector(
    private val viewModel: BookmarkArticlesViewModel,
) : FlowCollector<ActionEvent> {

    override suspend fun emit(value: ActionEvent) {
        if (value.event == "BOOKMARK_UPDATED") {
            val articleId = value.params["articleId"] as? String
            // A missing or non-Boolean flag, or a non-String id, leaves the list unchanged.
            val addBookmark = value.params["addbookmark"] as? Boolean
            articleId?.let {
                when {
                    addBookmark == false -> viewModel.removeItemFromList(it)
                    addBookmark == true -> viewModel.addItemBackToList(it)
                    else -> {}
                }
            }
        }
    }
}
