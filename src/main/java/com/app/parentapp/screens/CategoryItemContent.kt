/*
 * Renders one category row of a lazy list. A category with several publications becomes a
 * collapsible section, and a category with exactly one becomes a single publication row. A divider
 * follows most rows. The selected publication is read from the shared State each time the row
 * composes, and taps reach the view model's selectPublication through small handler objects.
 */
package com.app.parentapp.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.app.parentapp.R
import com.app.parentapp.viewmodels.KioskScreenViewModel
import com.sollario.livesdk.appconfig.ApplicationsItem
import com.sollario.livesdk.appconfig.CategoriesItem
import com.sollario.livesdk.ui.theme.CustomColorsPalette

internal class CategoryItemContent(
    private val items: List<CategoriesItem>,
    private val categories: List<CategoriesItem>,
    private val customColors: CustomColorsPalette,
    private val selectedPublication: State<ApplicationsItem?>,
    private val viewModel: KioskScreenViewModel
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val category = items[index]

        val categoryPubCount = category.applications?.size

        // For example, 3 publications give a collapsible section and 1 gives a plain row. A null
        // or empty list falls through and draws nothing, because getOrNull(0) returns null.
        if (categoryPubCount != null && categoryPubCount > 1) {
            CollapsibleCategorySection(
                category,
                selectedPublication.value,
                PublicationSelectHandler(viewModel)
            )
        } else {
            category.applications?.getOrNull(0)?.let { singlePub ->
                val selected = selectedPublication.value
                // Selection is matched by shortcode, not by object identity.
                PublicationItem(
                    singlePub,
                    selected?.shortcode == singlePub.shortcode,
                    SelectCategoryPublicationAction(viewModel, singlePub)
                )
            }
        }

        // The bound comes from categories, not items. With 3 categories, indices 0 and 1 get a
        // divider and index 2 gets none. An empty categories list gives a bound of -1, so no row
        // gets a divider.
        if (index < categories.size - 1) {
            HorizontalDivider(
                modifier = Modifier.padding(
                    vertical = dimensionResource(R.dimen.kiosk_padding_vertical)
                ),
                thickness = 1.dp,
                color = customColors.dividerColor
            )
        }
    }
}
