/*
 * Shifts a graphics layer vertically by the offset, or by zero when the offset is null.
 */
package com.sollario.livesdk.screens.topicselector

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class ItemOffsetLambda(private val offsetOrNull: Float?) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.translationY = offsetOrNull ?: 0f
    }
}
