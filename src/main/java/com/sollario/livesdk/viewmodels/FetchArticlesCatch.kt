package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.FlowCollector

// Errors from the articles flow are swallowed.
internal suspend fun fetchArticlesCatch(
    collector: FlowCollector<Resource<List<ArticlesItem>>>,
    e: Throwable
) {
}
