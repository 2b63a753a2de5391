/*
 * Turns overscroll deltas into list scrolls. Each scroll is launched in the given scope, and its
 * Job is kept in shared state so a later call can tell whether it is still running.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class OverScrollHandler(
    private val scope: CoroutineScope,
    private val overScrollJob: MutableState<Job?>,
    private val lazyListState: LazyListState
) : (Float) -> Unit {
    override fun invoke(overScroll: Float) {
        // only start a new scroll once the previous one has finished
        val job = overScrollJob.value
        // A null job means no scroll has started yet. Deltas that arrive while a scroll is active
        // are dropped, not queued or added to the next scroll.
        if (job == null || !job.isActive) {
            overScrollJob.value = scope.launch {
                scrollOverscroll(lazyListState, overScroll)
            }
        }
    }
}
