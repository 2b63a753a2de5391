/*
 * Handles taps on a zoomable image: a single tap calls updateBread, and a double tap toggles the
 * zoom between scale 1 and 2.
 */
package com.sollario.livesdk.gallery

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectZoomGestures(
    scaleUpdated: (Float) -> Unit,
    scale: MutableFloatState,
    offset: MutableState<Offset>,
    updateBread: () -> Unit) {
    detectTapGestures(
        onDoubleTap = {
            scale.floatValue = if (scale.floatValue == 1f) 2f else 1f
            offset.value = Offset.Zero
            scaleUpdated.invoke(scale.floatValue)
        },
        onTap = {
            updateBread.invoke()
        }
    )

    detectDragGestures { _, _ -> }
}
