package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.appconfig.SectionsItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A higher-order function that launches a coroutine to fetch articles for each DataItem in a list of SectionsItem objects.
 *
 * @property scope The CoroutineScope in which to launch the coroutines.
 * @property viewModel The LiveScreenViewModel instance that will be used to fetch the articles.
 * @property isTablet A boolean indicating whether the app is running on a tablet device.
 */
internal class SectionsFeedLauncher(
    private val scope: CoroutineScope,
    private val viewModel: LiveScreenViewModel,
    private val isTablet: Boolean
) : (List<SectionsItem?>) -> Unit {
    /**
     * One coroutine is started per sub-section of each non-null section; they run concurrently and
     * this returns before any fetch finishes.
     */
    override fun invoke(list: List<SectionsItem?>) {
        list.forEach { section ->
            section?.data?.forEach { subSection: DataItem? ->
                scope.launch {
                    subSection?.let {
                        // A missing feedguid is passed on as an empty string.
                        viewModel.fetchArticlesForSubSection(it, it.feedguid ?: "", isTablet)
                    }
                }
            }
        }
    }
}
