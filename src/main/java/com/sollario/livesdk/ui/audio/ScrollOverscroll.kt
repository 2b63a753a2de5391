/*
 * Suspends while it scrolls the lazy list by the delta in pixels, then returns the distance
 * consumed.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollOverscroll(lazyListState: LazyListState, overScroll: Float) =
    lazyListState.scrollBy(overScroll)
