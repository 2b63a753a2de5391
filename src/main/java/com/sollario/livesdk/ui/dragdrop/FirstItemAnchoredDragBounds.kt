package com.sollario.livesdk.ui.dragdrop

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo

/**
 * Drag range that stops the item at the bottom edge of item 0 while item 0 is visible, and at the
 * viewport top otherwise.
 */
object FirstItemAnchoredDragBounds : DragBounds {
    override fun calculateBounds(
        draggedItem: LazyListItemInfo,
        currentOffset: Int,
        itemHeight: Int,
        layoutInfo: LazyListLayoutInfo
    ): Pair<Float, Float> {
        // Find the first item
        val firstItem = layoutInfo.visibleItemsInfo.find { it.index == 0 }

        // Top bound: just below the first item, or at the list top if no first item
        val minOffset = firstItem?.let {
            (it.offset + it.size - currentOffset).toFloat()
        } ?: -currentOffset.toFloat()

        // Bottom bound: keep inside viewport
        val maxOffset = (layoutInfo.viewportEndOffset -
                layoutInfo.viewportStartOffset -
                currentOffset -
                itemHeight).toFloat()

        // Example: item 0 at offset 0 with size 100 and the dragged item at 300 give a minimum of
        // -200, so the item can rise to 100 but no higher.
        return minOffset to maxOffset
    }
}
