/*
 * Listens for action events and, when a bookmark is updated, rewrites the view model's page cache
 * so each matching article card carries the new bookmark flag. The cache maps a key to a list of
 * CardsToRender. Each entry is rebuilt from copies of its items and written back as a new map, so
 * observers receive one replacement value.
 */
package com.sollario.livesdk.viewmodels

import android.util.Log

import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.util.HeadlineNormalizer

import kotlinx.coroutines.flow.FlowCollector

internal class BookmarkStateCollector(
    private val viewModel: LiveScreenViewModel
) : FlowCollector<ActionEvent> {

    override suspend fun emit(actionEvent: ActionEvent) {
        if (actionEvent.event == "BOOKMARK_UPDATED") {
            // Both params must have the expected types; a missing or wrongly typed value makes the
            // event do nothing.
            val articleId = actionEvent.params["articleId"] as? String
            val bookmarkStatus = actionEvent.params["addbookmark"] as? Boolean

            if (articleId != null && bookmarkStatus != null) {
                Log.d("LiveScreenViewModel", "BOOKMARK_UPDATED received: articleId=$articleId, bookmark=$bookmarkStatus")

                // Update all cached feeds with the new bookmark status
                val currentCache = viewModel._mPageCacheLiveData.value
                // A null cache is left untouched, so an update that arrives before any page is
                // cached is lost.
                if (currentCache != null) {
                    val updatedCache = currentCache.mapValues { (key, cardsToRender) ->
                        var feedUpdated = false
                        val updatedCardsList = cardsToRender.map { cardsToRenderItem ->
                            val updatedArticleCards = cardsToRenderItem.articleCards.map { article: ArticleCardData ->
                                if (article.articleId == articleId ||
                                    HeadlineNormalizer.areEqual(article.articleHeadline, articleId)) {
                                    Log.d("LiveScreenViewModel", "Found matching article: ${article.articleHeadline}, updating bookmark to $bookmarkStatus")
                                    // This is set from inside the nested map lambdas and is read
                                    // only for the log line below.
                                    feedUpdated = true
                                    // A card matches by id or by normalized headline equal to the
                                    // id, so one event can change several cards across several
                                    // feeds.
                                    article.copy(isBookmarked = bookmarkStatus)
                                } else {
                                    article
                                }
                            }
                            // Every item is copied even when nothing in it matched, so the whole
                            // cache becomes new objects.
                            cardsToRenderItem.copy(articleCards = ArrayList(updatedArticleCards))
                        }

                        if (feedUpdated) {
                            Log.d("LiveScreenViewModel", "Updated feed $key with new bookmark status")
                        }
                        updatedCardsList
                    }
                    // The cache is written back even when no card matched.
                    viewModel._mPageCacheLiveData.value = updatedCache
                    Log.d("LiveScreenViewModel", "LiveData updated with new bookmark states")
                }
            }
        }
    }
}
