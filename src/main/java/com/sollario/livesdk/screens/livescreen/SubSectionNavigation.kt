/*
 * Turns a subsection tab selection into a pager jump. Out-of-range positions become 0, the shared
 * web view pool is emptied and the analytics nav type is set to "Navigation" right away. A
 * coroutine then asks the view model for the page of that subsection within the current section
 * and scrolls there. The subsection index state changes only after the scroll succeeds, and on
 * failure it retries with subsection 0.
 */
package com.sollario.livesdk.screens.livescreen

import android.util.Log
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.screens.play.VideoWebViewPool
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubSectionNavigation(
    private val subsections: List<DataItem>,
    private val coroutineScope: CoroutineScope,
    private val navTypeForAnalytics: MutableState<String>,
    private val viewModel: LiveScreenViewModel,
    private val pagerState: PagerState,
    private val sectionIndex: MutableIntState,
    private val subSectionIndex: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val maxValidIndex = subsections.size - 1
        // Example: with 3 subsections, position 5 or -1 gives 0; with none, the range 0..-1 is
        // empty, so 0 is still used.
        val validIndex = if (position in 0..maxValidIndex) position else 0

        VideoWebViewPool.clearPool()
        navTypeForAnalytics.value = "Navigation"
        coroutineScope.launch {
            try {
                // sectionIndex is read when the coroutine runs, not when the tab was chosen.
                val targetPage = viewModel.calculatePageNumberForSubSectionTab(
                    sectionIndex.intValue,
                    validIndex,
                )
                pagerState.scrollToPage(targetPage, pageOffsetFraction = 0f)
                subSectionIndex.intValue = validIndex
            } catch (e: CancellationException) {
                // Rethrown so a cancelled scope stops here instead of being logged and retried.
                throw e
            } catch (e: Exception) {
                Log.e("LiveScreen", "Error navigating to subsection $validIndex", e)
                // Fall back to the first subsection of the current section
                try {
                    val fallbackPage = viewModel.calculatePageNumberForSubSectionTab(
                        sectionIndex.intValue,
                        0,
                    )
                    pagerState.scrollToPage(fallbackPage, pageOffsetFraction = 0f)
                    subSectionIndex.intValue = 0
                } catch (fallbackError: Exception) {
                    Log.e("LiveScreen", "Error with fallback navigation", fallbackError)
                }
            }
        }
    }
}
