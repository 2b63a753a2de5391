/*
 * Tracks a vertical drag of one row in a lazy list and reorders rows by calling onMove when the
 * dragged row's midpoint enters another visible row. The draggable modifier feeds pointer events
 * into onDragStart, onDrag and onDragInterrupted, then measures overscroll and passes it to
 * onOverScrollCallback. Most drag fields are Compose snapshot state, so composables that read
 * elementDisplacement or draggingItemKey recompose as the drag moves. The items list must be set
 * before a drag begins, because it is the only way an item identifier is turned into a list index.
 */
package com.sollario.livesdk.ui.dragdrop

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import com.sollario.livesdk.data.TopicCategory
import com.sollario.reader_sdk.component.audio.IAudioItem
import kotlinx.coroutines.Job
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class DragDropListState(
    val lazyListState: LazyListState,
    private val onMove: (Int, Int) -> Unit,
    private val dragBounds: DragBounds = ViewportDragBounds
) {
    /**
     * Total vertical drag since the drag began. Swaps never adjust it, so it stays relative to the
     * offsets captured at the start.
     */
    var draggedDistance by mutableFloatStateOf(0f)

    /**
     * Plain field rather than snapshot state, so changing it does not trigger recomposition.
     */
    var items: List<Any> = emptyList()

    /**
     * Index at drag start, or -1 when no drag is active. Swaps in onDrag do not update it.
     */
    var dragging by mutableIntStateOf(-1)

    var initiallyDraggedElement by mutableStateOf<LazyListItemInfo?>(null)

    var currentIndexOfDraggedItem by mutableStateOf<Int?>(null)

    /**
     * onDrag moves this to the target index after each swap, so it holds the row's current index
     * rather than its starting one.
     */
    var originalDraggedIndex by mutableStateOf<Int?>(null)
        private set

    /** Accumulated raw drag delta, used as fallback translation when bounds can't be computed. */
    private var cumulativeOffset by mutableFloatStateOf(0f)

    /**
     * Start and end offsets of the row as captured at drag start. onDrag returns early while this
     * is null.
     */
    val initialOffsets: Pair<Int, Int>?
        get() = initiallyDraggedElement?.let { current -> current.offset to current.offsetEnd }

    /** Optional callbacks for custom behavior */
    var onDragStartCallback: ((Offset) -> Unit)? = null
    var onDragEndCallback: (() -> Unit)? = null
    var onDragCancelCallback: (() -> Unit)? = null
    var onDragCallback: ((PointerInputChange, Offset) -> Unit)? = null
    var onOverScrollCallback: ((Float) -> Unit)? = null

    /**
     * Null when no drag is active. Otherwise the raw cumulativeOffset is clamped to the range from
     * dragBounds, using the row's current visible offset. If that row has scrolled out of view,
     * the offset captured at drag start is used instead.
     */
    val elementDisplacement: Float?
        get() {
            if (currentIndexOfDraggedItem == null) return null
            val element = initiallyDraggedElement
            if (element == null) return cumulativeOffset
            val layoutInfo = lazyListState.layoutInfo
            val itemSize = element.size
            val currentIdx = currentIndexOfDraggedItem
            if (currentIdx != null) {
                val currentVisibleInfo = lazyListState.layoutInfo.visibleItemsInfo
                    .firstOrNull { it.index == currentIdx }
                val currentVisualOffset = currentVisibleInfo?.offset
                    ?: element.offset

                val bounds = dragBounds.calculateBounds(
                    element,
                    currentVisualOffset,
                    itemSize,
                    layoutInfo
                )
                return cumulativeOffset.coerceIn(bounds.first, bounds.second)
            }
            return cumulativeOffset
        }

    /**
     * Null whenever no drag is active.
     */
    val currentElement: LazyListItemInfo?
        get() = currentIndexOfDraggedItem?.let { lazyListState.getVisibleItemInfoFor(it) }

    /** The list key of the item being dragged, null when none is. */
    val draggingItemKey: Any?
        get() = currentElement?.key

    /**
     * Only a currently visible row can start a drag. If the index is not visible, nothing is
     * recorded, and later onDrag calls return at once.
     */
    fun onDragStart(itemIndex: Int) {
        val item = lazyListState.layoutInfo.visibleItemsInfo
            .firstOrNull { it.index == itemIndex }

        if (item != null) {
            currentIndexOfDraggedItem = item.index
            originalDraggedIndex = item.index
            initiallyDraggedElement = item
            dragging = item.index
            cumulativeOffset = 0f
        }
    }

    /**
     * Called on both end and cancel. The overscroll job is cancelled here but its reference is
     * kept.
     */
    fun onDragInterrupted() {
        draggedDistance = 0f
        dragging = -1
        currentIndexOfDraggedItem = null
        originalDraggedIndex = null
        initiallyDraggedElement = null
        cumulativeOffset = 0f
        overScrollJob?.cancel()
    }

    /**
     * Assigned outside this class. It is held here so that ending a drag can cancel it.
     */
    var overScrollJob by mutableStateOf<Job?>(null)

    fun onDrag(offset: Offset) {
        draggedDistance += offset.y
        cumulativeOffset += offset.y

        val initOffsets = initialOffsets ?: return
        // Midpoint of the dragged row's shifted span. For a row at 100..180 dragged by 60, this
        // gives (160+240)/2 = 200.
        val midpointOffset = (initOffsets.first + draggedDistance + initOffsets.second + draggedDistance) / 2f

        // Picks the first visible row, other than the dragged one, whose offset range contains the
        // midpoint. If none does, no swap happens.
        val targetIndex = lazyListState.layoutInfo.visibleItemsInfo
            .firstOrNull { item ->
                val origIdx = originalDraggedIndex
                origIdx != null && item.index != origIdx &&
                        midpointOffset.toInt() in item.offset..item.offsetEnd
            }?.index ?: return

        val origIdx = originalDraggedIndex ?: return
        if (origIdx == targetIndex) return

        // Both rows are looked up before onMove, while the layout still shows them in their old
        // slots.
        val draggingItem = lazyListState.layoutInfo.visibleItemsInfo
            .firstOrNull { it.index == origIdx }
        val neighbourItem = lazyListState.layoutInfo.visibleItemsInfo
            .firstOrNull { it.index == targetIndex }

        // onMove is called first, then both indices are set to the target, so the next drag event
        // measures from the new position.
        onMove(origIdx, targetIndex)
        originalDraggedIndex = targetIndex
        currentIndexOfDraggedItem = targetIndex

        // Compensate cumulativeOffset by the moved item's size in the swap direction.
        if (draggingItem != null && neighbourItem != null) {
            val sizeFromPreviousToNext = neighbourItem.size
            val direction = if (targetIndex > origIdx) sizeFromPreviousToNext else -sizeFromPreviousToNext
            // The passed neighbour's size, read before onMove, is taken off the raw offset so the
            // translation stays relative to its new slot. For example, a size of 80 and an offset
            // of 90 after a downward swap leave 10.
            cumulativeOffset -= direction
        }
    }

    /**
     * Compares the dragged row's shifted edges with the viewport. Example: an end of 180 dragged
     * by 60 reaches 240 against a viewport end of 220, which returns 20. Dragging upward gives a
     * negative value. The result is 0 when the row is inside the viewport or no drag is active.
     */
    fun checkForOverScroll(): Float {
        val element = initiallyDraggedElement ?: return 0f
        val draggedStart = element.offset + draggedDistance
        val draggedEnd = element.offsetEnd + draggedDistance

        return when {
            draggedDistance > 0 -> {
                val endOffset = lazyListState.layoutInfo.viewportEndOffset
                if (draggedEnd > endOffset) draggedEnd - endOffset else null
            }
            draggedDistance < 0 -> {
                val startOffset = lazyListState.layoutInfo.viewportStartOffset
                if (draggedStart < startOffset) draggedStart - startOffset else null
            }
            else -> null
        } ?: 0f
    }

    /**
     * The member extension below compiles to the same JVM signature, a Modifier and a String. The
     * distinct JVM name avoids that clash and gives callers outside the class a non-extension
     * entry point.
     */
    @JvmName("draggableWith")
    fun draggable(modifier: Modifier, key: String): Modifier = modifier.draggable(key)

    fun Modifier.draggable(itemIdentifier: String): Modifier {
        // Keying pointerInput on the identifier restarts gesture detection when the identifier
        // changes.
        return this.pointerInput(itemIdentifier) {
            detectDragGestures(
                onDragStart = { offset ->
                    // Find the item index by checking the items list
                    val itemIndex = items.indexOfFirst { item ->
                        when (item) {
                            is TopicCategory -> item.name == itemIdentifier
                            is IAudioItem -> item.title == itemIdentifier
                            else -> item.toString() == itemIdentifier
                        }
                    }
                    if (itemIndex >= 0) {
                        // Items are matched by name, title or toString depending on their type.
                        // The first match wins, so duplicate identifiers resolve to the earliest
                        // index. The start callback runs even when nothing matches.
                        onDragStart(itemIndex)
                    }
                    onDragStartCallback?.invoke(offset)
                },
                onDragEnd = {
                    onDragInterrupted()
                    onDragEndCallback?.invoke()
                },
                onDragCancel = {
                    onDragInterrupted()
                    onDragCancelCallback?.invoke()
                },
                onDrag = { change, dragAmount ->
                    change.consume()
                    onDrag(dragAmount)
                    onDragCallback?.invoke(change, dragAmount)
                    val overScroll = checkForOverScroll()
                    if (overScroll != 0f) {
                        // Reported on every drag event while the row extends past either viewport
                        // edge.
                        onOverScrollCallback?.invoke(overScroll)
                    }
                }
            )
        }
    }
}

@Composable
fun rememberDragDropListState(
    state: LazyListState = rememberLazyListState(),
    onMove: (Int, Int) -> Unit,
    bounds: DragBounds = ViewportDragBounds
): DragDropListState {
    // remember has no keys, so the first state, onMove and bounds are kept, and later values
    // passed in are ignored.
    return remember {
        DragDropListState(state, onMove, bounds)
    }
}
