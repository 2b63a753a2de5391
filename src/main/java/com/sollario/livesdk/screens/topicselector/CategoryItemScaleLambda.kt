/*
 * Shrinks a graphics layer to 95 percent of its width and height, for use as a graphicsLayer
 * block.
 */
package com.sollario.livesdk.screens.topicselector

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class CategoryItemScaleLambda : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        with(graphicsLayer) {
            scaleX = 0.95f
            scaleY = 0.95f
        }
    }
}
