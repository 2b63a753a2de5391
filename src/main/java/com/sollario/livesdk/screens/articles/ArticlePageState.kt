/*
 * Immutable article-page state holding a loading flag, error text and HTML.
 */
package com.sollario.livesdk.screens.articles

data class ArticlePageState(
    val isLoading: Boolean = false,
    val error: String = "",
    val articleHtml: String = "",
)
