/*
 * Adapts page search results, grouped as lists of Edition, into a composable lazy-list item. Each
 * call passes the captured context, results and view model, with the index, to DisplayPagesRow.
 */
package com.sollario.livesdk.screens.searchscreen

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sollario.livesdk.network.volley.searchpages.Edition
import com.sollario.livesdk.viewmodels.SearchScreenViewModel

internal class PagesRowItem(
    private val context: Context,
    private val resultPairs: List<List<Edition>>,
    private val viewModel: SearchScreenViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The LazyItemScope is ignored, and unlike ArticleRowItem no snackbar host or coroutine
        // scope is passed.
        DisplayPagesRow(
            index = index,
            context = context,
            resultPairs = resultPairs,
            viewModel = viewModel
        )
    }
}
