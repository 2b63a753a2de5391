/*
 * Records the laid-out pixel width of a tab label into the shared width list, in the slot for its
 * index.
 */
package com.app.parentapp.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize

private class TabTextWidthMeasurer(
    private val textWidths: List<MutableFloatState>,
    private val index: Int,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        // index must lie within textWidths, or the list lookup throws.
        textWidths[index].floatValue = layoutCoordinates.size.width.toFloat()
    }
}
