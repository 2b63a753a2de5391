/*
 * This layout callback stores the measured width, in pixels, of the tab at index. It writes into
 * the matching entry of textWidths.
 */
package com.app.parentapp.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned

internal class TabWidthListener(
	private val textWidths: List<MutableFloatState>,
	private val index: Int
) : (LayoutCoordinates) -> Unit {
	override fun invoke(coords: LayoutCoordinates) {
		try {
			// If index is outside textWidths, this throws and is caught, so no width changes.
			textWidths[index].value = coords.size.width.toFloat()
		} catch (e: Exception) {
			// The modifier built here is not applied anywhere
			Modifier.onGloballyPositioned { }
		}
	}
}
