/*
 * Turns a feed-loading result into a single callback: the first article whose headline matches, or
 * null on error or no match; loading states are ignored.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticlesResult

/**
 * Collector for finding an article in a feed by headline
 */
internal class FindArticleInFeedCollector(
    private val callback: (ArticlesItem?) -> Unit,
    private val headline: String
) {
    operator fun invoke(resource: Resource<ArticlesResult>) {
        when (resource) {
            is Resource.Success -> {
                // Exact, case-sensitive comparison; a null data or article list gives null.
                val match = resource.data?.articles?.find { it.headline == headline }
                callback(match)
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
