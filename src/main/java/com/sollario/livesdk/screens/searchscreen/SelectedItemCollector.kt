package com.sollario.livesdk.screens.searchscreen

import com.sollario.livesdk.presentation.ScreenEvents
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector responsible for observing search screen events and
 * dispatching navigation requests when an article is selected.
 *
 * Extracts the required article details from the emitted
 * [ScreenEvents.NavigateToSingleArticle] event and forwards them
 * to the [selectedItem] callback.
 */
internal class SelectedItemCollector(
    private val selectedItem: (
        articleId: String,
        json: String,
        sectionName: String,
        category: String,
        feedGuid: String,
        fromBookmarks: Boolean
    ) -> Unit
) : FlowCollector<ScreenEvents> {

    override suspend fun emit(events: ScreenEvents) {

        // Only single-article navigation is handled; every other event is dropped.
        when (events) {

            is ScreenEvents.NavigateToSingleArticle -> {
                val item = events
                // The json argument carries the article id when it is non-empty, and falls back to
                // the event's json only when the id is empty.
                selectedItem(
                    item.articleId,
                    item.articleId.ifEmpty { item.json },
                    item.sectionName,
                    item.category,
                    item.feedGuid,
                    item.fromBookmarks
                )
            }

            else -> {
                // ignore
            }
        }
    }
}
