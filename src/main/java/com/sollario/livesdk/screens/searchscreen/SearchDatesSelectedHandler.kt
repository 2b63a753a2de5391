package com.sollario.livesdk.screens.searchscreen

import androidx.compose.runtime.MutableState
import com.sollario.livesdk.viewmodels.SearchScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handler invoked when the user selects a date range for searching.
 *
 * Updates the start and end date state, then triggers a search
 * with the current query, category, and selected dates.
 */
private class SearchDatesSelectedHandler(
    private val coroutineScope: CoroutineScope,
    private val startDateState: MutableState<String>,
    private val endDateState: MutableState<String>,
    private val searchViewModel: SearchScreenViewModel,
    private val selectedCategory: MutableState<Category>
) : (String?, String?) -> Unit {

    override fun invoke(
        startDate: String?,
        endDate: String?
    ) {
        // A null start date changes no state and starts no search.
        startDate?.let {
            startDateState.value = it
            // A null end date is stored as an empty string.
            endDateState.value = endDate ?: ""

            coroutineScope.launch {
                // Uses the dates just written, and the query lowercased and trimmed.
                searchViewModel.performSearch(
                    searchViewModel.searchQuery.value.lowercase().trim(),
                    selectedCategory.value,
                    startDateState.value,
                    endDateState.value
                )
            }
        }
    }
}
