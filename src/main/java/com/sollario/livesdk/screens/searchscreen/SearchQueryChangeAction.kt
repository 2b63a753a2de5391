/*
 * Text-change callback that stores each new query in the shared state. It then calls
 * viewModel.resetEmptyState on every edit.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.runtime.MutableState
import com.sollario.livesdk.viewmodels.SearchScreenViewModel

private class SearchQueryChangeAction(
    private val searchQuery: MutableState<String>,
    private val viewModel: SearchScreenViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        searchQuery.value = query
        viewModel.resetEmptyState()
    }
}
