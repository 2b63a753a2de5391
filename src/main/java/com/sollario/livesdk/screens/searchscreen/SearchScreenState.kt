package com.sollario.livesdk.screens.searchscreen

import com.sollario.livesdk.network.volley.searchpages.Edition
import com.sollario.livesdk.viewmodels.SearchData

/**
 * Immutable UI state representing the current state of the search screen.
 *
 * Contains information about loading status, errors, search results,
 * and derived metadata used to render the search UI.
 */
data class SearchScreenState(
    val isLoading: Boolean = false,
    val error: String = "",
    val searchArticleResults: List<SearchData> = emptyList(),
    val searchPageResults: List<Edition> = emptyList(),
    val noResultsFound: Boolean = searchArticleResults.isEmpty() &&
            searchPageResults.isEmpty(),
    val resultCount: Int = searchArticleResults.size + searchPageResults.size
)
