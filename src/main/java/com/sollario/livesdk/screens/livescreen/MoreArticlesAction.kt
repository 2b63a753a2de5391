/*
 * Handles a more-articles tap for a feed. It records the click with the pager's current page, then
 * launches a coroutine that scrolls the pager to the section owning the feed.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.foundation.pager.PagerState
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class MoreArticlesAction(
    private val viewModel: LiveScreenViewModel,
    private val pager: PagerState?,
    private val coroutineScope: CoroutineScope
) : (String) -> Unit {

    override fun invoke(feedGuid: String) {
        // Tracking runs right away, before the launched scroll, and gets a null page when there is
        // no pager.
        viewModel.trackMoreArticlesClicked(pager?.currentPage)

        // Jump the pager to the section that owns this feed, if it exists
        coroutineScope.launch {
            val index = viewModel.findSectionIndexUsingFeedGuid(feedGuid)
            // A negative index means no section matched, and a null pager skips the scroll as
            // well.
            if (index >= 0) {
                pager?.scrollToPage(index)
            }
        }
    }
}
