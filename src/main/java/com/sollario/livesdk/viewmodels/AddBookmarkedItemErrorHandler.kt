/*
 * Accepts a throwable together with the collector of a Boolean resource flow; handle emits nothing
 * to that collector and returns.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class AddBookmarkedItemErrorHandler {

    suspend fun handle(
        collector: FlowCollector<Resource<Boolean>>,
        e: Throwable,
    ) {
    }
}
