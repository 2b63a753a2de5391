/*
 * Records a more-articles click for the pager's current page, then in a coroutine on the given
 * scope finds the section index for the feed guid and scrolls the pager to it.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.foundation.pager.PagerState
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FeedSelectAction(
    private val viewModel: LiveScreenViewModel,
    private val pager: PagerState?,
    private val coroutineScope: CoroutineScope
) :
    (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.trackMoreArticlesClicked(pager?.currentPage)

        coroutineScope.launch {
            val sectionIndex = viewModel.findSectionIndexUsingFeedGuid(it)
            // PagerState.scrollToPage suspends, which is why the lookup and scroll run inside
            // launch; a negative index is skipped.
            if (sectionIndex >= 0) {
                pager?.scrollToPage(sectionIndex)
            }
        }
    }
}
