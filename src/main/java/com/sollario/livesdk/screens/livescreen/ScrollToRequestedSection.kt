/*
 * Scrolls the pager to a section or subsection requested by name, turning the view model's indices
 * into one flat page number. It does nothing if sections are absent, if explicit indices were
 * passed, or if no name is given.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import com.sollario.livesdk.appconfig.SectionsItem
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

internal class ScrollToRequestedSection(
    private val optionalSectionIndex: Int?,
    private val optionalSubsectionIndex: Int?,
    private val sectionName: String?,
    private val subSectionName: String?,
    private val viewModel: LiveScreenViewModel,
    private val pagerState: PagerState,
    private val activeSections: State<List<SectionsItem>?>
) {
    suspend operator fun invoke() {
        val activeSectionsValue = activeSections.value
        if (activeSectionsValue.isNullOrEmpty() ||
            optionalSectionIndex != null ||
            optionalSubsectionIndex != null
        ) return
        if (sectionName.isNullOrEmpty() && subSectionName.isNullOrEmpty()) return

        val (mainIdx, subIdx) = viewModel.findSectionOrSubsectionIndex(sectionName, subSectionName)
        // A lookup of (0, 0) means the first page, which needs no scroll.
        if (mainIdx <= 0 && subIdx <= 0) return

        // Pages of all preceding sections, followed by the subsection offset
        val pageNumber = (0..mainIdx).sumOf { idx ->
            if (idx == mainIdx) 0 else {
                activeSections.value?.getOrNull(idx)?.data?.size ?: 0
            }
        } + subIdx
        pagerState.scrollToPage(pageNumber)
    }
}
