/*
 * Works as a function from a swipe target value to a Boolean. Only an end-to-start swipe can
 * return true, and only when the helper actually drops the item. After that it refills the shared
 * snapshot list from the helper's queue, so the helper stays the source of truth.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.reader_sdk.component.audio.IAudioItem

class SwipeDismissHandler(
    private val sdkAudioHelper: SDKAudioHelper,
    private val item: IAudioItem,
    private val queue: SnapshotStateList<IAudioItem>
) : (SwipeToDismissBoxValue) -> Boolean {
    override fun invoke(dismissValue: SwipeToDismissBoxValue): Boolean {
        when (dismissValue) {
            SwipeToDismissBoxValue.EndToStart -> {
                // Remove from queue (swipe left)
                if (sdkAudioHelper.getQueue().contains(item)) {
                    sdkAudioHelper.removeItemFromQueue(item)
                    // Refresh the queue to reflect changes
                    val updatedQueue = sdkAudioHelper.getQueue()
                    // Checks again after removal; if the item is still there, the list is left
                    // alone and the swipe returns false.
                    if (!updatedQueue.contains(item)) {
                        queue.clear()
                        queue.addAll(updatedQueue)
                        return true
                    }
                }
            }
            else -> {}
        }
        // Reached for every other direction and for any removal that did not take effect.
        return false
    }
}
