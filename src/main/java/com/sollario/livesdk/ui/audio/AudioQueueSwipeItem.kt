/*
 * Renders one row of the audio queue as a swipe-to-delete box whose content can also be dragged to
 * reorder the list. While this row is the one being dragged, the drag state's displacement raises
 * it in draw order and shifts it vertically. Swiping from end to start shows a red background that
 * deepens as the swipe progresses, plus a bin icon. The skip, refresh and click callbacks act on
 * the audio helper first, then clear and refill the shared snapshot list from the helper's queue,
 * so the shown rows follow the helper after each of those actions.
 */
package com.sollario.livesdk.ui.audio

import android.util.Log
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.sollario.livesdk.R
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.ui.dragdrop.DragDropListState
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.component.audio.IAudioItem

@Composable
internal fun AnimatedVisibilityScope.audioQueueSwipeItem(
    swipeToDismissBoxState: SwipeToDismissBoxState,
    dragDropState: DragDropListState,
    itemIndex: Int,
    sdkAudioHelper: SDKAudioHelper,
    item: IAudioItem,
    queue: SnapshotStateList<IAudioItem>,
    viewModel: AudioSheetsViewModel
) {
    // Only the row whose index matches the dragged index gets a displacement, and every other row
    // gets null; for example, with index 3 dragged and a displacement of 42f, row 3 moves down 42
    // px and all other rows stay at 0.
    val displacementOffset = if (dragDropState.currentIndexOfDraggedItem == itemIndex) {
        dragDropState.elementDisplacement
    } else {
        null
    }

    // Raise the dragged item above its neighbours
    val itemModifier = Modifier
        .then(
            if (displacementOffset != null) {
                Modifier.zIndex(10f)
            } else {
                Modifier
            }
        )
        .graphicsLayer(
            remember<GraphicsLayerScope.() -> Unit>(displacementOffset) {
                { translationY = displacementOffset ?: 0f }
            }
        )
        .background(MaterialTheme.colorScheme.background, RoundedCornerShape(8.dp))
        .fillMaxWidth()
        .padding(2.dp)

    // Dismissal is only allowed from end to start, so the background below only has to handle that
    // one direction.
    SwipeToDismissBox(
        state = swipeToDismissBoxState,
        backgroundContent = {
            val color = if (swipeToDismissBoxState.dismissDirection == SwipeToDismissBoxValue.EndToStart) {
                // The red fades in with swipe progress: at progress 0.5 the colour is halfway
                // between transparent and red, and at 1.0 it is fully red.
                lerp(
                    Color.Transparent,
                    Color.Red,
                    swipeToDismissBoxState.progress
                )
            } else Color.Transparent

            Row(
                Modifier
                    .fillMaxSize()
                    .background(color)
                    .padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This uses the same direction check as the colour, so the bin icon only shows
                // while the red background is visible.
                if (swipeToDismissBoxState.dismissDirection == SwipeToDismissBoxValue.EndToStart) {
                    Icon(
                        painter = painterResource(R.drawable.bin),
                        contentDescription = "Delete",
                        tint = Color.White
                    )
                }
            }
        },
        modifier = itemModifier,
        enableDismissFromStartToEnd = false,
        enableDismissFromEndToStart = true
    ) {
        // The drag identifier is the item's title, or "item_<index>" when the title is null, so
        // rows with equal titles get the same identifier.
        Log.d("AudioQueue", "🔧 SETTING UP DRAG - identifier: '${item.title ?: "item_$itemIndex"}' for item: ${item.title}")
        // The draggable modifier is passed to the inner item rather than the swipe box, so
        // dragging starts from the row's content.
        val draggableModifier = dragDropState.draggable(Modifier, item.title ?: "item_$itemIndex")
        MediaQueueItem(
            sdkAudioHelper,
            item,
            itemIndex,
            updatedQueue = {
                queue.clear()
                queue.addAll(sdkAudioHelper.getQueue())
                if (queue.isEmpty()) {
                    // Once the refilled queue has no items left, the audio banner is switched to
                    // its disabled state.
                    viewModel.setAudioBannerState(AudioBannerStates.Disabled)
                }
            },
            removeItem = {},
            skipPressed = {
                sdkAudioHelper.skip(1)
                queue.clear()
                queue.addAll(sdkAudioHelper.getQueue())
            },
            onSwipeToDelete = {},
            modifier = draggableModifier,
            onItemClick = { clickedItem ->
                Log.d("AudioQueue", "🎵 Queue item clicked: ${clickedItem.title} - replacing current item")

                // Drop the currently playing item from the queue
                val currentItem = sdkAudioHelper.getCurrentItem()
                if (currentItem != null) {
                    // The playing item is taken out before the clicked item starts with playNow,
                    // so the track being replaced is not left in the queue afterwards.
                    sdkAudioHelper.removeItemFromQueue(currentItem)
                    Log.d("AudioQueue", "🗑️ Removed current playing item: ${currentItem.title}")
                }

                // Play the clicked item
                sdkAudioHelper.audioPressed(clickedItem, playNow = true)

                // Refresh queue display
                queue.clear()
                queue.addAll(sdkAudioHelper.getQueue())

                Log.d("AudioQueue", "✅ Now playing: ${clickedItem.title}")
            }
        )
    }
}
