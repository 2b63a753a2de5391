/*
 * A no-argument callback that ends a feed's refresh. When asked to, it also adds the feed as a
 * section named after the data item.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.appconfig.DataItem

internal class SubSectionRefreshCompletion(
    private val viewModel: LiveScreenViewModel,
    private val feedGuid: String,
    private val addToCache: Boolean,
    private val dataItem: DataItem
) : () -> Unit {
    override fun invoke() {
        viewModel.finishRefreshing(feedGuid)
        if (addToCache) {
            // A null item name is passed on as an empty string.
            viewModel.addSection(feedGuid, dataItem.name ?: "", true)
        }
    }
}
