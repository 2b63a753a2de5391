/*
 * Publishes a new set of section lists, the sub-section map and the page cache to the view model's
 * observable holders, then sets loadedSections to true.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.appconfig.SectionsItem

fun LiveScreenViewModel.applySectionsUpdate(
  newAllSectionList: List<SectionsItem>,
  newSectionList: List<SectionsItem?>,
  newSubSectionsMap: Map<String, List<SubSectionItem>>,
  newPageCache: Map<String, List<CardsToRender>>?
) {
  _allSectionList.value = newAllSectionList
  _sectionList.value = newSectionList
  _subSectionsMapLiveData.value = newSubSectionsMap
  _mPageCacheLiveData.value = newPageCache
  loadedSections.value = true
}
