/*
 * Renders one queue row as a MediaQueueItem in a full-width box. It wires the item's callbacks to
 * the audio helper, the shared snapshot list and the view model. Each callback that changes the
 * list clears it and refills it from the helper's queue, so the UI list mirrors the helper rather
 * than being edited in place. The view model is touched only when a refresh leaves the queue
 * empty.
 */
package com.sollario.livesdk.ui.audio

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.component.audio.IAudioItem

class SwipeQueueItemContent(
    private val sdkAudioHelper: SDKAudioHelper,
    private val item: IAudioItem,
    private val itemIndex: Int,
    private val queue: SnapshotStateList<IAudioItem>,
    private val viewModel: AudioSheetsViewModel
) {
    @Composable
    fun RowScope.Content() {
        // skipPressed calls skip(1) before refilling, so the list shows the queue after the skip.
        // removeItem and onSwipeToDelete are empty lambdas, and onItemClick only logs.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // onDownload and onPlay replace the list with the helper's queue; onPlay first skips
            // ahead one item.
            MediaQueueItem(
                sdkAudioHelper = sdkAudioHelper,
                item = item,
                index = itemIndex,
                updatedQueue = {
                    queue.clear()
                    queue.addAll(sdkAudioHelper.getQueue())
                    if (queue.isEmpty()){
                        // An empty queue after a refresh turns the audio banner off.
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
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                onItemClick = {
                    Log.d("AudioQueue", "🎵 Now playing item clicked - already active")
                }
            )

        }
    }
}
