/*
 * Pairs an HTML resource with an article-list resource unchanged, HTML first, so both travel as
 * one value.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource

internal suspend fun pairFetchResults(
    resource: Resource<String>,
    articles: Resource<List<ArticlesItem>>
): Pair<Resource<String>, Resource<List<ArticlesItem>>> {
    return resource to articles
}
