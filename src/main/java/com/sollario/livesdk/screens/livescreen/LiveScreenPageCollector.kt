/*
 * Reacts to each pager page index. It looks up that page's section, updates the view model's
 * current feed and section, and clamps the section and subsection tab indices into range. A
 * section view is tracked unless the user is returning from an article, in which case the flag is
 * reset instead. Any exception is logged, and both indices are reset to 0 when sections exist.
 */
package com.sollario.livesdk.screens.livescreen

import android.util.Log
import com.sollario.livesdk.SollaRioSdk

internal class LiveScreenPageCollector(
    private val viewModel: com.sollario.livesdk.viewmodels.LiveScreenViewModel,
    private val activeSections: androidx.compose.runtime.State<List<com.sollario.livesdk.appconfig.SectionsItem>?>,
    private val sectionIndex: androidx.compose.runtime.MutableIntState,
    private val listOfSubsections: androidx.compose.runtime.State<List<com.sollario.livesdk.appconfig.DataItem>?>,
    private val subSectionIndex: androidx.compose.runtime.MutableIntState,
    private val previousSectionIndex: androidx.compose.runtime.MutableIntState,
) : kotlinx.coroutines.flow.FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        try {
            val sectionAndSubSectionForPageIndex =
                viewModel.getSectionAndSubSectionForPageIndex(value)
            // A page with no section leaves all state untouched.
            if (sectionAndSubSectionForPageIndex.first != null) {
                val sectionName = sectionAndSubSectionForPageIndex.second
                val selectedItem = viewModel.getSelectedItem(sectionName)
                // This is the upper bound for the index. For example, 4 sections give a bound of
                // 3, so a selectedItem of 5 or -1 becomes 0; a null list gives a bound of 0, and
                // an empty list gives -1.
                val sectionsSize = (activeSections.value?.size ?: 1) - 1
                sectionIndex.intValue =
                    if (selectedItem < 0 || selectedItem > sectionsSize) 0 else selectedItem
                viewModel.currentFeedGuid = sectionAndSubSectionForPageIndex.first?.feedguid
                viewModel.currentSectionName = sectionName
                viewModel.updateArticleList()
                viewModel.setLastPageIndex(value)
                if (!SollaRioSdk.isReturningFromArticle) {
                    viewModel.trackSectionView(sectionAndSubSectionForPageIndex)
                } else {
                    SollaRioSdk.isReturningFromArticle = false
                }
                if (sectionName != null) {
                    val sectionCode = sectionAndSubSectionForPageIndex.first?.name ?: ""
                    val selectedPagerLocation =
                        viewModel.getSelectedPagerLocation(sectionName, sectionCode)
                    // The same clamping is applied against the subsection list, read from its
                    // state at this moment.
                    val subsectionsSize = (listOfSubsections.value?.size ?: 1) - 1
                    subSectionIndex.intValue =
                        if (selectedPagerLocation < 0 || selectedPagerLocation > subsectionsSize) {
                            0
                        } else {
                            selectedPagerLocation
                        }
                }
                // previousSectionIndex persists across emits, so a core section update is tracked
                // only when the section index changes, including on the first page if it differs
                // from the initial value.
                if (sectionIndex.intValue != previousSectionIndex.intValue) {
                    previousSectionIndex.intValue = sectionIndex.intValue
                    viewModel.trackCoreSectionUpdated(sectionAndSubSectionForPageIndex)
                }
            }
        } catch (e: Exception) {
            Log.e("LiveScreen", "Error updating page state for page $value", e)
            if (activeSections.value?.isNotEmpty() == true) {
                sectionIndex.intValue = 0
                subSectionIndex.intValue = 0
            }
        }
    }
}
