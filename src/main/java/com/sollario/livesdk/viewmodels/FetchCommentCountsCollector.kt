package com.sollario.livesdk.viewmodels

import android.util.Log
import com.sollario.livesdk.data.model.ArticleCardData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * A collector for a Flow that updates the comment counts for a feed and then applies the changes in a coroutine context.
 *
 * @param viewModel The view model that this collector is associated with.
 * @param feedGuid The unique identifier for the feed whose comment counts are being updated.
 */
internal class FetchCommentCountsCollector(
    private val viewModel: LiveScreenViewModel,
    private val feedGuid: String
) : FlowCollector<Result<Map<String, Int>>> {

    /**
     * Emits a Result from the Flow and processes it to update the comment counts for a feed.
     *
     * @param result A Result containing a map of feed unique identifiers to their corresponding comment counts.
     */
    override suspend fun emit(result: Result<Map<String, Int>>) {
        // On failure only a log line is written and the page cache is left as it was.
        result.onSuccess { counts ->
            viewModel._mPageCacheLiveData.value?.get(feedGuid)?.let { renders ->
                var hasChanges = false

                // Build updated renders — do NOT mutate existing ArticleCardData in place
                val updatedRenders = renders.map { render ->
                    var renderChanged = false
                    val updatedCards = arrayListOf<ArticleCardData>()
                    render.articleCards.forEach { card ->
                        val newCount = counts[card.getFeedUniqueId()] ?: 0
                        if (card.commentCount != newCount) {
                            renderChanged = true
                            hasChanges = true
                            updatedCards.add(card.copy(commentCount = newCount))
                        } else {
                            updatedCards.add(card)
                        }
                    }

                    // Unchanged renders keep their original instance; only renders with at least
                    // one changed card are copied.
                    if (renderChanged) {
                         render.copy(articleCards = updatedCards)
                    } else {
                        render
                    }
                }

                // When no count differs, nothing is posted, so observers get no update.
                if (hasChanges) {
                    withContext(Dispatchers.Main) {
                        // Replace this feed's cards in the page cache
                        val updatedCache = viewModel._mPageCacheLiveData.value?.toMutableMap() ?: mutableMapOf()
                        updatedCache[feedGuid] = updatedRenders
                        // A new map is assigned rather than mutated, so observers receive a
                        // distinct instance.
                        viewModel._mPageCacheLiveData.value = updatedCache
                    }
                }
            }
        }.onFailure { exception ->
            Log.e("LiveScreen", "Failed to fetch comment counts: ${exception.message}")
        }
    }
}
