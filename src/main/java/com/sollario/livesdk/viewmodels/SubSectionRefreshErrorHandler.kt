/*
 * When a sub-section article load fails, marks that feed's refresh as finished, which is the same
 * step the success callback takes.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticlesResult

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun finishSubSectionRefreshOnError(
    viewModel: LiveScreenViewModel,
    feedGuid: String,
    collector: FlowCollector<Resource<ArticlesResult>>,
    e: Throwable
) {
    viewModel.finishRefreshing(feedGuid)
}
