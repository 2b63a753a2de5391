/*
 * Draws the clickable search icon beside the search field. A tap runs doSearch with the captured
 * keyboard controller, scope, view model, query, category and date range, and the tint follows the
 * screen state's loading flag. KeyboardSearchAction passes the same arguments to doSearch, so both
 * paths search alike.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.viewmodels.SearchScreenViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The dates are Strings fixed per instance, while the query and category are passed as state
 * holders.
 */
private class SearchIconContent(
    private val state: SearchScreenState,
    private val keyboardController: SoftwareKeyboardController?,
    private val coroutineScope: CoroutineScope,
    private val viewModel: SearchScreenViewModel,
    private val searchQuery: MutableState<String>,
    private val selectedCategory: MutableState<Category?>,
    private val startDate: String,
    private val endDate: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.TwoTone.Search,
            contentDescription = null,
            tint = if (state.isLoading) LocalCustomColorPalette.current.placeHolderColor else LocalCustomColorPalette.current.iconTintColor,
            modifier = Modifier.clickable(
                onClick = {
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
            )
        )
    }
}
