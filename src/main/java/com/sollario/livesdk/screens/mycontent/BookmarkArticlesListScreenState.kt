/*
 * Immutable snapshot of the bookmark articles screen: loading flag, article list and error text.
 */
package com.sollario.livesdk.screens.mycontent

import com.sollario.livesdk.article.ArticlesItem

data class BookmarkArticlesListScreenState(
    val isLoading: Boolean = false,
    val articles: List<ArticlesItem?> = emptyList(),
    val error: String = ""
)
