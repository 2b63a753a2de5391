package com.app.parentapp.screens

import androidx.compose.ui.layout.LayoutCoordinates

/**
 * A layout-position callback that ignores the coordinates it receives.
 */
internal object TabNoopListener : (LayoutCoordinates) -> Unit {
	override fun invoke(coords: LayoutCoordinates) = Unit
}
