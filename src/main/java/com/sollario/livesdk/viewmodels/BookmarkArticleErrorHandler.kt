package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.presentation.Resource

import kotlinx.coroutines.flow.FlowCollector

// Errors from the bookmark flow are ignored.
internal suspend fun handleBookmarkArticleError(
    collector: FlowCollector<Resource<Boolean>>,
    ex: Throwable
) {
}
