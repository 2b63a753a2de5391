package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.appconfig.SectionsItem
import kotlin.jvm.internal.Ref

/**
 * A helper class to update the state of the LiveScreenViewModel with new data.
 *
 * @property viewModel The LiveScreenViewModel instance to update.
 * @property newAllSectionList A reference to the new list of all sections.
 * @property newSectionList A reference to the new list of top-level sections.
 * @property newSubSectionsMap A reference to the new map of subsections.
 * @property newPageCache A reference to the new page cache.
 */
internal class SectionsStateUpdater(
    private val viewModel: LiveScreenViewModel,
    private val newAllSectionList: Ref.ObjectRef<List<SectionsItem>>,
    private val newSectionList: Ref.ObjectRef<List<SectionsItem>>,
    private val newSubSectionsMap: Ref.ObjectRef<Map<String, List<SubSectionItem>>>,
    private val newPageCache: Ref.ObjectRef<Map<String, List<CardsToRender>>>
) {
    /**
     * Updates the state of the LiveScreenViewModel with new data.
     *
     * It updates the _allSectionList, _sectionList, _subSectionsMapLiveData, and
     * _mPageCacheLiveData with the new data and marks the sections as loaded.
     */
    operator fun invoke() {
        // Each Ref is read when this runs, so whatever was last stored in its element is
        // published.
        viewModel._allSectionList.value = newAllSectionList.element
        viewModel._sectionList.value = newSectionList.element
        viewModel._subSectionsMapLiveData.value = newSubSectionsMap.element
        viewModel._mPageCacheLiveData.value = newPageCache.element
        // Set last, so anything reacting to it finds the section lists, subsection map and page
        // cache already replaced.
        viewModel.loadedSections.value = true
    }
}
