/*
 * Forwards a single-article fetch result to the callback: the article on success, null on error,
 * nothing while loading.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource

/**
 * Collector that passes a single fetched article to the callback
 */
internal class FindSingleArticleCollector(
    private val callback: (ArticlesItem?) -> Unit
) {
    operator fun invoke(resource: Resource<ArticlesItem>) {
        when (resource) {
            is Resource.Success -> {
                // Success carrying null data also reaches the callback as null, the same as an
                // error.
                callback(resource.data)
            }
            is Resource.Loading -> {
                // No-op
            }
            is Resource.Error -> {
                callback(null)
            }
        }
    }
}
