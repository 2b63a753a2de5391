/*
 * Adapts article search results into a composable lazy-list item. It captures the context, grouped
 * results, view model, snackbar host and coroutine scope once. Each call then passes them, with
 * the item index, to DisplayArticleRow.
 */
package com.sollario.livesdk.screens.searchscreen

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import com.sollario.livesdk.viewmodels.SearchData
import com.sollario.livesdk.viewmodels.SearchScreenViewModel
import kotlinx.coroutines.CoroutineScope

internal class ArticleRowItem(
    private val context: Context,
    private val resultPairs: List<List<SearchData>>,
    private val viewModel: SearchScreenViewModel,
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The LazyItemScope argument is ignored. Only the index changes between calls; every other
        // argument is the same captured value.
        DisplayArticleRow(
            index = index,
            context = context,
            resultPairs = resultPairs,
            viewModel = viewModel,
            snackbarHostState = snackbarHostState,
            coroutineScope = coroutineScope
        )
    }
}
