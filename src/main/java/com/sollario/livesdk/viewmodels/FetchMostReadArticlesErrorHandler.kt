package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticlesResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles errors that occur while fetching the most read articles.
 *
 * Errors are ignored; nothing is emitted to the collector.
 */
internal class FetchMostReadArticlesErrorHandler {
    /**
     * Handles an error that occurs while fetching the most read articles.
     *
     * @param collector The FlowCollector of the most read articles flow.
     * @param e The error to be handled.
     */
    suspend operator fun invoke(collector: FlowCollector<Resource<ArticlesResult>>, e: Throwable) {
    }
}
