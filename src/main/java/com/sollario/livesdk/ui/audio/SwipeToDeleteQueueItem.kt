/*
 * Renders one audio queue entry that can be swiped from end to start to remove it. It keeps a
 * Compose snapshot list in step with the queue held by SDKAudioHelper. A swipe is confirmed only
 * once the helper's queue no longer holds the item. The snapshot list is then rebuilt from the
 * helper, and AnimatedVisibility, which watches that list, fades and shrinks the row away.
 * SwipeDeleteBackground reads the same dismiss state to tint the area behind the row.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.sollario.livesdk.R
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.component.audio.IAudioItem

@Composable
fun SwipeToDeleteQueueItem(
    item: IAudioItem,
    itemIndex: Int,
    sdkAudioHelper: SDKAudioHelper,
    queue: SnapshotStateList<IAudioItem>,
    viewModel: AudioSheetsViewModel,
    dragDropListState: Any,
    draggedItem: Int?,
    onItemClick: (IAudioItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // Vetoes every settle except end-to-start, and accepts that one only if the helper really
    // dropped the item; returning false snaps the row back. A release counts once it passes a
    // quarter of the total swipe distance.
    val dismissState = rememberSwipeToDismissBoxState(
        confirmValueChange = { dismissValue ->
            if (dismissValue == SwipeToDismissBoxValue.EndToStart) {
                // Ensure deletion only if item still exists in queue
                if (sdkAudioHelper.getQueue().contains(item)) {
                    sdkAudioHelper.removeItemFromQueue(item)
                    // Only return true if removal actually happened
                    val updatedQueue = sdkAudioHelper.getQueue()
                    // Checked again after removal, so a removal that did not take effect leaves
                    // the row in place rather than hiding an item that is still queued.
                    if (!updatedQueue.contains(item)) {
                        // The local list is replaced wholesale with the helper's order, so
                        // positions match the helper's queue afterward.
                        queue.clear()
                        queue.addAll(updatedQueue)
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
        },
        positionalThreshold = { it * 0.25f }
    )

    // Visibility follows membership in the local list, so the exit animation plays once the list
    // is rebuilt without this item.
    AnimatedVisibility(
        visible = queue.contains(item),
        exit = fadeOut() + shrinkVertically()
    ) {
        SwipeToDismissBox(
            state = dismissState,
            backgroundContent = {
                SwipeDeleteBackground(dismissState,"Delete")
            },
            modifier = modifier
                .background(
                    if(draggedItem == null || draggedItem != itemIndex) {
                        // Rows other than the dragged one use the theme background; the row whose
                        // index equals draggedItem gets a light gray highlight.
                        MaterialTheme.colorScheme.background
                    } else {
                        colorResource(R.color.ps_light_gray)
                    }, RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .padding(2.dp),
            enableDismissFromStartToEnd = false,
            enableDismissFromEndToStart = true
        ) {
            MediaQueueItem(sdkAudioHelper,
                item,
                itemIndex,
                {
                    // Resyncs from the helper; if the queue is now empty, the audio banner is also
                    // switched to Disabled.
                    queue.clear()
                    queue.addAll(sdkAudioHelper.getQueue())
                    if(queue.isEmpty()){
                        viewModel.setAudioBannerState(AudioBannerStates.Disabled)
                    }

                },
                {},
                {
                    // Advances the helper by one item, then copies its new queue into the local
                    // list.
                    sdkAudioHelper.skip(1)
                    queue.clear()
                    queue.addAll(sdkAudioHelper.getQueue())
                },
                    onItemClick = {
                    }
            )
        }
    }
}

@Composable
private fun SwipeDeleteBackground(dismissState: SwipeToDismissBoxState, contentDescription: String) {
    // Fade from transparent to red once the end-to-start swipe passes 15%
    val color = if (dismissState.dismissDirection == SwipeToDismissBoxValue.EndToStart && dismissState.progress > 0.15f) {
        // Example: progress 0.575 gives (0.575 - 0.15) / 0.85 = 0.5, a colour halfway between
        // transparent and red; progress 1.0 gives full red.
        lerp(Color.Transparent, Color.Red, (dismissState.progress - 0.15f) / 0.85f)
    } else {
        Color.Transparent
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color),
        contentAlignment = Alignment.CenterEnd
    ) {
        // Uses the same 15% gate as the colour, so the white bin icon at the end edge appears
        // together with the tint.
        if (dismissState.dismissDirection == SwipeToDismissBoxValue.EndToStart && dismissState.progress > 0.15f) {
            Icon(
                painter = painterResource(R.drawable.bin),
                contentDescription = contentDescription,
                modifier = Modifier
                    .wrapContentSize(Alignment.CenterEnd)
                    .padding(24.dp),
                tint = Color.White
            )
        }
    }
}
