/*
 * Builds the rows of the audio queue's lazy list from the snapshot list held in the shared ref.
 * Each row reads its item by index. Row 0 is a swipe-to-dismiss box that only accepts an
 * end-to-start swipe and uses its own threshold and confirm handler. Every later row is drawn by
 * audioQueueSwipeItem inside an AnimatedVisibility that follows whether the item is still in the
 * list. All rows end with a divider. The confirm handlers get the same list instance the rows read
 * from.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxDefaults
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.ui.dragdrop.DragDropListState
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.component.audio.IAudioItem
import kotlin.jvm.internal.Ref

internal class AudioQueueListContent(private val queue: Ref.ObjectRef<SnapshotStateList<IAudioItem>>, private val thisColumn: ColumnScope, private val sdkAudioHelper: SDKAudioHelper, private val dragDropState: DragDropListState, private val viewModel: AudioSheetsViewModel) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The row count is read from the list's current size when this block runs, and each row
        // then takes its item from the live list by position.
        lazyColumn.items(count = queue.element.size, key = QueueItemTitle(queue)) { i ->
            val item = queue.element[i]
            if (i > 0) {
                // The dismiss state is remembered per row. SwipeDismissHandler decides whether the
                // swipe is accepted, using this item and the live list, with the default
                // threshold.
                val state = rememberSwipeToDismissBoxState(confirmValueChange = SwipeDismissHandler(sdkAudioHelper, item, queue.element), positionalThreshold = SwipeToDismissBoxDefaults.positionalThreshold)
                // Once the item is no longer in the list, visible becomes false, so the row fades
                // and shrinks vertically as it leaves.
                thisColumn.AnimatedVisibility(visible = queue.element.contains(item), exit = fadeOut() + shrinkVertically()) {
                    audioQueueSwipeItem(state, dragDropState, i, sdkAudioHelper, item, queue.element, viewModel)
                }
            } else {
                // Index 0 is the now-playing item: it gets its own divider above and can only be swiped away to skip
                HorizontalDivider(modifier = Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp), thickness = 2.dp, color = LocalCustomColorPalette.current.dividerColor)
                // This row needs a swipe of a quarter of the width to count, for example 100 px on
                // a 400 px row.
                val state = rememberSwipeToDismissBoxState(confirmValueChange = AudioQueueSwipeConfirmNoItem(sdkAudioHelper, queue), positionalThreshold = AudioQueueSwipeThresholdNowPlaying)
                // Start-to-end is disabled, so only a right-to-left swipe ever reaches the confirm
                // handler. The background gets 0.15f.
                SwipeToDismissBox(state = state, backgroundContent = { with(SwipeDismissBackground(state, 0.15f)) { Content() } }, modifier = Modifier.padding(vertical = 16.dp), enableDismissFromStartToEnd = false, enableDismissFromEndToStart = true) {
                    with(SwipeQueueItemContent(sdkAudioHelper, item, i, queue.element, viewModel)) { Content() }
                }
            }
            // This divider closes every row, including row 0, and has no top padding.
            HorizontalDivider(modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 8.dp), thickness = 2.dp, color = LocalCustomColorPalette.current.dividerColor)
        }
    }
}
