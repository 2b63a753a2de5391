/*
 * Returns how far a dragged item may shift from currentOffset while staying fully inside the
 * list's viewport.
 */
package com.sollario.livesdk.ui.dragdrop

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo

object ViewportDragBounds : DragBounds {
    override fun calculateBounds(
        draggedItem: LazyListItemInfo,
        currentOffset: Int,
        itemHeight: Int,
        layoutInfo: LazyListLayoutInfo
    ): Pair<Float, Float> {
        // Viewport 0 to 1000, offset 300, height 100 gives -300 to 600.
        val maxOffset = (layoutInfo.viewportEndOffset -
                layoutInfo.viewportStartOffset -
                currentOffset -
                itemHeight).toFloat()

        return -currentOffset.toFloat() to maxOffset
    }
}
