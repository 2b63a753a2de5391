/*
 * Scrolls the list by the given pixel offset from a coroutine, suspending until the scroll is
 * done.
 */
package com.sollario.livesdk.screens.topicselector

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

internal suspend fun overScrollBy(listState: LazyListState, overScrollOffset: Float) {
    listState.scrollBy(overScrollOffset)
}
