package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.FlowCollector

// Errors from the bookmark flow are swallowed.
internal suspend fun bookmarkArticleCatch(
    collector: FlowCollector<Resource<Boolean>>,
    e: Throwable
) {
}
