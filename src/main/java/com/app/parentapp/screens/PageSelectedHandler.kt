/*
 * Handles a page selection by storing the index in shared state and then scrolling the pager to
 * that page.
 */
package com.app.parentapp.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PageSelectedHandler(
    private val coroutineScope: CoroutineScope,
    private val selected: MutableIntState,
    private val pagerState: PagerState,
) : (Int) -> Unit {
    override fun invoke(pageIndex: Int) {
        // Update the selected index before scrolling the pager
        selected.intValue = pageIndex
        // scrollToPage suspends, so it runs in a launched coroutine, and the selected index
        // changes before the scroll finishes.
        coroutineScope.launch {
            pagerState.scrollToPage(pageIndex)
        }
    }
}
