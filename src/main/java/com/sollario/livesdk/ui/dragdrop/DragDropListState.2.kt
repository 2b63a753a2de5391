package com.sollario.livesdk.ui.dragdrop

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberDragDropListState(
    state: LazyListState = rememberLazyListState(),
    onMove: (Int, Int) -> Unit,
    bounds: DragBounds = ViewportDragBounds
): DragDropListState {
    // remember has no keys, so later changes to state, onMove or bounds are ignored and the first
    // values are kept.
    return remember {
        DragDropListState(state, onMove, bounds)
    }
}
