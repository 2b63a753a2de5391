/*
 * Keyboard action handler that runs doSearch with the same arguments that SearchIconContent uses.
 * Pressing the keyboard action key and tapping the search icon therefore start the same search.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.sollario.livesdk.viewmodels.SearchScreenViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * startDate and endDate are plain Strings fixed when the instance is built, so a new instance is
 * needed to search with other dates. The query and category are passed as state holders, so
 * doSearch gets the state objects themselves.
 */
private class KeyboardSearchAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val coroutineScope: CoroutineScope,
    private val viewModel: SearchScreenViewModel,
    private val searchQuery: MutableState<String>,
    private val selectedCategory: MutableState<Category?>,
    private val startDate: String,
    private val endDate: String
) : (KeyboardActionScope) -> Unit {
    /**
     * The KeyboardActionScope argument is not used.
     */
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        doSearch(
            keyboardController = keyboardController,
            coroutineScope = coroutineScope,
            viewModel = viewModel,
            searchQuery = searchQuery,
            selectedCategory = selectedCategory,
            startDate = startDate,
            endDate = endDate
        )
    }
}
