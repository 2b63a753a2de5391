package com.sollario.livesdk.ui.dragdrop

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState

/** How far a dragged item may move: the lowest and highest offset from its current slot. */
interface DragBounds {
    fun calculateBounds(
        draggedItem: LazyListItemInfo,
        currentOffset: Int,
        itemHeight: Int,
        layoutInfo: LazyListLayoutInfo
    ): Pair<Float, Float>
}

/** The end of the item along the list's axis. */
val LazyListItemInfo.offsetEnd: Int
    get() = offset + size

/** The layout of the item at the given index, when it is on screen. */
fun LazyListState.getVisibleItemInfoFor(absoluteIndex: Int): LazyListItemInfo? =
    layoutInfo.visibleItemsInfo.firstOrNull { it.index == absoluteIndex }
