/*
 * Handles a section tab tap by limiting the index to the valid range, resetting the section and
 * subsection state, clearing the shared video web view pool and marking the navigation type. It
 * then launches a scroll to the page the view model computes. If that fails, it logs the error and
 * returns to page 0 with the indices reset.
 */
package com.sollario.livesdk.screens.livescreen

import android.util.Log
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.sollario.livesdk.appconfig.SectionsItem
import com.sollario.livesdk.screens.play.VideoWebViewPool
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SectionTabSelectionHandler(
    private val coroutineScope: CoroutineScope,
    private val activeSections: State<List<SectionsItem>?>,
    private val sectionIndex: MutableIntState,
    private val subSectionIndex: MutableIntState,
    private val navTypeForAnalytics: MutableState<String>,
    private val viewModel: LiveScreenViewModel,
    private val pagerState: PagerState,
    private val pageCount: State<Int>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // With null sections maxIndex is 0, and with an empty list it is -1. In both cases every
        // tab maps to 0.
        val maxIndex = (activeSections.value?.size ?: 1) - 1
        // Out-of-range tabs fall back to the first section
        val validIndex = if (index < 0 || index > maxIndex) 0 else index
        sectionIndex.intValue = validIndex
        subSectionIndex.intValue = 0

        VideoWebViewPool.clearPool()
        navTypeForAnalytics.value = "Navigation"

        coroutineScope.launch {
            try {
                val position = viewModel.calculatePageNumberForSectionTab(validIndex)
                pagerState.scrollToPage(position)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a cancelled scope is not logged as a navigation
                // error or followed by the fallback.
                throw e
            } catch (e: Exception) {
                Log.e("LiveScreen", "Error navigating to section $validIndex", e)
                // The fallback is skipped when the pager has no pages to scroll to.
                if (pageCount.value > 0) {
                    pagerState.scrollToPage(0)
                    sectionIndex.intValue = 0
                    subSectionIndex.intValue = 0
                }
            }
        }
    }
}
