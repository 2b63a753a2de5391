/*
 * Returns the pager to its first page, then zeroes the section and subsection indices once the
 * scroll finishes.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState

internal class ScrollToFirstPage(
    private val pagerState: PagerState,
    private val sectionIndex: MutableIntState,
    private val subSectionIndex: MutableIntState
) {
    suspend operator fun invoke() {
        pagerState.scrollToPage(0)
        // If the coroutine is cancelled during the scroll, these resets never run.
        sectionIndex.intValue = 0
        subSectionIndex.intValue = 0
    }
}
