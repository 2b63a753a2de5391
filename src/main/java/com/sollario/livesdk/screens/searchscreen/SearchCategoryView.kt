/*
 * Renders one ChipView per category, in list order, in a left-aligned horizontal row, passing each
 * chip the current selection and the selection callback.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.sollario.livesdk.appconfig.AppConfig

@Composable
fun SearchCategoryView(config: AppConfig?, categories : List<Category>, selectedCategory : Category, onCategorySelected: (Category) -> Unit) {
    Row (
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // No scroll modifier is applied, so every chip must fit within the row's width.
        categories.forEach { category ->
            ChipView(category, selectedCategory, onCategorySelected)
        }
    }
}
