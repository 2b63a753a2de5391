/*
 * Copies the shared zoom state into a graphics layer: one scale value sizes both axes and the
 * offset becomes the translation, so the image zooms evenly and pans.
 */
package com.sollario.livesdk.gallery

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class GraphicsLayerUpdate(private val scale: MutableFloatState, private val offset: MutableState<Offset>): (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.scaleX = scale.floatValue
        graphicsLayer.scaleY = scale.floatValue
        graphicsLayer.translationX = offset.value.x
        graphicsLayer.translationY = offset.value.y
    }
}
