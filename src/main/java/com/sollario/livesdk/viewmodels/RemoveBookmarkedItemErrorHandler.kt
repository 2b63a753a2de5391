package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Error handler for removing bookmarked item
 */
internal class RemoveBookmarkedItemErrorHandler {
    /**
     * This emits nothing to collector and ignores e, so no Error resource results.
     */
    suspend operator fun invoke(collector: FlowCollector<Resource<Boolean>>, e: Throwable) {
        // Errors are ignored
    }
}
