/*
 * Supplies drag limits that never restrict movement, whatever item, offset or layout is passed in.
 */
package com.sollario.livesdk.ui.dragdrop

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo

object UnboundedDragBounds : DragBounds {
    override fun calculateBounds(
        draggedItem: LazyListItemInfo,
        currentOffset: Int,
        itemHeight: Int,
        layoutInfo: LazyListLayoutInfo
    ): Pair<Float, Float> {
        // Both infinities, so any offset lies within range.
        return Float.NEGATIVE_INFINITY to Float.POSITIVE_INFINITY
    }
}
