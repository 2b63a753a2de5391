/*
 * Callback that writes the chosen Category into shared mutable state, replacing any earlier
 * selection.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.runtime.MutableState

private class CategorySelectedAction(
    private val selectedCategory: MutableState<Category?>
) : (Category) -> Unit {
    override fun invoke(category: Category) {
        selectedCategory.value = category
    }
}
