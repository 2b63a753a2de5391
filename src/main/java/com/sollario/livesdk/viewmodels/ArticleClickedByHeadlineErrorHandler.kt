/*
 * Accepts a throwable and the collector of an ArticlesResult resource flow; handle emits nothing
 * and returns without rethrowing.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticlesResult
import kotlinx.coroutines.flow.FlowCollector

internal class ArticleClickedByHeadlineErrorHandler {
    suspend fun handle(
        collector: FlowCollector<Resource<ArticlesResult>>,
        e: Throwable,
    ) {
    }
}
