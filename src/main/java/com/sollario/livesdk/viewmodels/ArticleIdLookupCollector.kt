/*
 * Handles the result stream of a lookup of one article by ID. A found article goes to the view
 * model's item processing along with the mutable list passed in. An error becomes the view model's
 * articles error state, and loading is only logged.
 */
package com.sollario.livesdk.viewmodels

import android.util.Log
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class ArticleIdLookupCollector(
    private val viewModel: ArticleViewerViewModel,
    private val articleItems: MutableList<ArticlesItem>
) : FlowCollector<Resource<ArticlesItem>> {
    override suspend fun emit(value: Resource<ArticlesItem>) {
        when (value) {
            is Resource.Success -> {
                Log.d("ArticleViewerViewModel", "Article found by ID: ${value.data?.uniqueID}")
                // Success with null data does nothing.
                value.data?.let { viewModel.processArticleItem(true, it, articleItems) }
            }
            is Resource.Error -> {
                Log.e("ArticleViewerViewModel", "Error fetching article by ID: ${value.message}")
                // A null message is published as an empty string.
                viewModel._articlesResource.value = Resource.Error(value.message ?: "")
            }
            is Resource.Loading -> Log.d("ArticleViewerViewModel", "Loading article by ID...")
        }
    }
}
