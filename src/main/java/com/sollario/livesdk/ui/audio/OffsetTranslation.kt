/*
 * Sets a graphics layer's vertical translation to the given offset, or 0 when the offset is null.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class OffsetTranslation(
    private val offsetOrNull: Float?
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.translationY = offsetOrNull ?: 0f
    }
}
