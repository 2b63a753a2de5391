/*
 * Renders one row of a flat publication list. The row is marked selected when its shortcode
 * matches the selected publication's, and taps select it through the view model.
 */
package com.app.parentapp.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.app.parentapp.viewmodels.KioskScreenViewModel
import com.sollario.livesdk.appconfig.ApplicationsItem

internal class PublicationItemContent(
    private val items: List<ApplicationsItem>,
    private val selectedPublication: State<ApplicationsItem?>,
    private val viewModel: KioskScreenViewModel
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        val selected = selectedPublication.value
        // The trailing true is passed only here; the category rows call PublicationItem without
        // it.
        PublicationItem(
            item,
            selected?.shortcode == item.shortcode,
            SelectPublicationAction(viewModel, item),
            true
        )
    }
}
