/*
 * Fills a lazy list from a SearchScreenState: when the state reports no results, one item shows
 * the not-found view; otherwise article results and then page results are laid out two per row.
 * Each row is drawn by ArticleRowItem or PagesRowItem, which get the whole chunked list and the
 * row index.
 */
package com.sollario.livesdk.screens.searchscreen

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.sollario.livesdk.viewmodels.SearchScreenViewModel
import kotlinx.coroutines.CoroutineScope

internal class SearchResultsContent(
    private val state: SearchScreenState,
    private val context: Context,
    private val viewModel: SearchScreenViewModel,
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope,
    private val searchQuery: MutableState<String>,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        when {
            state.noResultsFound -> {
                lazyColumn.item {
                    // The not-found view appears only if the view model's searchResultsEmpty flag
                    // is also true, so a default empty state shows a blank item.
                    if (viewModel.searchResultsEmpty.value) {
                        SearchNotFoundView(searchQuery.value)
                    }
                }
            }

            else -> {
                if (state.searchArticleResults.isNotEmpty()) {
                    // chunked(2) pairs results into rows; five articles give three rows, the last
                    // holding one item.
                    val articleItems = state.searchArticleResults.chunked(2)
                    lazyColumn.items(
                        count = articleItems.size,
                        itemContent = { index ->
                            ArticleRowItem(
                                context,
                                articleItems,
                                viewModel,
                                snackbarHostState,
                                coroutineScope
                            )(this, index)
                        }
                    )
                }

                // Page rows come after article rows in the same list, and both blocks can render
                // together.
                if (state.searchPageResults.isNotEmpty()) {
                    val pageItems = state.searchPageResults.chunked(2)
                    lazyColumn.items(
                        count = pageItems.size,
                        itemContent = { index ->
                            PagesRowItem(
                                context,
                                pageItems,
                                viewModel
                            )(this, index)
                        }
                    )
                }
            }
        }
    }
}
