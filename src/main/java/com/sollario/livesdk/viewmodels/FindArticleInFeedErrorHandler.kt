/*
 * Reports a failed article lookup to its callback with null. The throwable is dropped and nothing
 * is emitted to the collector.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticlesResult
import kotlinx.coroutines.flow.FlowCollector

internal class FindArticleInFeedErrorHandler(
    private val callback: (ArticlesItem?) -> Unit,
) {

    suspend fun handle(
        collector: FlowCollector<Resource<ArticlesResult>>,
        e: Throwable,
    ) {
        // Invoked once per failure, with no item found.
        callback(null)
    }
}
