package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.screens.mycontent.BookmarkArticlesListScreenState

/**
 * Collector for getting bookmarked articles with deduplication
 */
internal class GetBookmarkedArticlesCollector(
    private val viewModel: BookmarkArticlesViewModel,
    private val cards: MutableList<ArticleCardData>,
    private val isVideos: Boolean
) {
    operator fun invoke(resource: Resource<List<ArticlesItem>>) {
        when (resource) {
            is Resource.Success -> {
                viewModel._isLoading.value = false
                // Track seen items to deduplicate
                val seenItems = mutableSetOf<String>()
                
                // index counts skipped duplicates too, so the positions passed to createCardData
                // can have gaps.
                resource.data?.forEachIndexed { index, item ->
                    try {
                        // Key for deduplication: headline if present, otherwise uniqueId
                        val itemKey = if (!item.headline.isNullOrBlank()) {
                            "headline:${item.headline}"
                        } else {
                            "id:${item.uniqueID}"
                        }
                        
                        // Skip if we've already seen this item (check headline/ID before creating card data)
                        if (seenItems.contains(itemKey)) {
                            return@forEachIndexed
                        }
                        // The key uses the headline when it is not blank, otherwise uniqueID. The
                        // prefixes stop a headline from matching an id.
                        seenItems.add(itemKey)
                        
                        // Get section name for this feed GUID
                        val sectionName = viewModel.getSectionNameForFeedGuid(item.articleFeedGuid)
                        
                        // A missing section name becomes an empty string. articlefeedid keeps the
                        // GUID even when it is null.
                        val dataItem = DataItem(
                            name = sectionName ?: "",
                            feedguid = item.articleFeedGuid
                        )
                        
                        cards.add(viewModel.createCardData(item, dataItem, item.articleFeedGuid ?: "", index))
                    } catch (e: Exception) {
                        // A failing item is printed and dropped, and the remaining items still
                        // produce cards.
                        e.printStackTrace()
                    }
                }
                // This filters the whole shared cards list, not just this emission's additions. It
                // keeps only the bookmark type matching isVideos.
                val filteredCards = cards.filter { card ->
                    if (isVideos) card.bookmarkType == "VIDEO" else card.bookmarkType == "ARTICLE"
                }
                viewModel.articlesList.addAll(filteredCards)
            }
            is Resource.Loading -> {
                viewModel._isLoading.value = true
            }
            is Resource.Error -> {
                // This replaces the whole screen state with one holding only the message.
                // _isLoading is cleared.
                viewModel._isLoading.value = false
                viewModel._state.value = BookmarkArticlesListScreenState(
                    error = resource.message ?: "An error happened"
                )
            }
        }
    }
}
