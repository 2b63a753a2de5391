/*
 * Pairs a list of articles with where it was loaded from.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.article.ArticlesItem

data class ArticlesResult(
    val articles: List<ArticlesItem>,
    val source: Source
) {
    enum class Source { NETWORK, CACHE }
}
