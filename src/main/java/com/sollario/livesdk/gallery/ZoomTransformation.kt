/*
 * Turns a transform gesture's zoom and pan into the shared scale and offset, and reports each new
 * scale to scaleUpdated.
 */
package com.sollario.livesdk.gallery

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ZoomTransformation(private val scaleUpdated: (Float) -> Unit, private val imageWidth: Int, private val imageHeight: Int, private val scale: MutableFloatState, private val offset: MutableState<Offset>): (Float, Offset, Float) -> Unit {
    override fun invoke(zoomChange: Float, panChange: Offset, rotationChange: Float) {
        // Zoom multiplies the scale, clamped to 1..5; for example, 4 times 1.5 gives 6, which is
        // stored as 5.
        scale.floatValue = (scale.floatValue * zoomChange).coerceIn(1f, 5f)
        scaleUpdated.invoke(scale.floatValue)

        // Panning is limited so the scaled image does not leave its area
        val horizontalBounds = ((scale.floatValue - 1) * imageWidth) / 2
        // Each bound is half the extra size: a width of 1000 at scale 1.5 allows ±250, and at
        // scale 1 both bounds are 0, which pins the offset.
        val verticalBounds = ((scale.floatValue - 1) * imageHeight) / 2

        offset.value = Offset(
            (offset.value.x + scale.floatValue * panChange.x).coerceIn(
                -horizontalBounds,
                horizontalBounds
            ),
            (offset.value.y + scale.floatValue * panChange.y).coerceIn(
                -verticalBounds,
                verticalBounds
            )
        )
    }
}
