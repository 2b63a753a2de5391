/*
 * Immutable article-list UI state holding a loading flag, the articles and error text.
 */
package com.sollario.livesdk.screens.live

import com.sollario.livesdk.article.ArticlesItem

data class ArticleListState(
    val isLoading: Boolean = false,
    val articles: List<ArticlesItem> = emptyList(),
    val error: String = ""
)
