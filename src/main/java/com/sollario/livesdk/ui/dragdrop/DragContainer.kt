package com.sollario.livesdk.ui.dragdrop

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.pointerInput

/** Lets the list item at index be picked up by a long press and dragged to reorder the list. */
fun Modifier.dragContainer(state: DragDropListState, index: Int): Modifier = composed {
    val currentIndex by rememberUpdatedState(index)
    pointerInput(state) {
        detectDragGesturesAfterLongPress(
            onDragStart = { state.onDragStart(currentIndex) },
            onDragEnd = { state.onDragInterrupted() },
            onDragCancel = { state.onDragInterrupted() },
            onDrag = { change, dragAmount ->
                change.consume()
                state.onDrag(dragAmount)
            }
        )
    }
}
