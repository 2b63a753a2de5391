/*
 * Confirm handler for the now-playing row. On an end-to-start swipe it skips ahead one item
 * through the helper and reloads the shared list from the helper's queue. Every other target value
 * is refused.
 */
package com.sollario.livesdk.ui.audio

import android.util.Log
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.reader_sdk.component.audio.IAudioItem
import kotlin.jvm.internal.Ref

internal class AudioQueueSwipeConfirmNoItem(private val sdkAudioHelper: SDKAudioHelper, private val queue: Ref.ObjectRef<SnapshotStateList<IAudioItem>>) : (SwipeToDismissBoxValue) -> Boolean {
    override fun invoke(value: SwipeToDismissBoxValue): Boolean {
        return when (value) {
            SwipeToDismissBoxValue.EndToStart -> {
                Log.d("SwipeToDismiss", "\ud83c\udfb5 Now playing item swiped - skipping to next")
                sdkAudioHelper.skip(1)
                // The list is cleared and refilled in place, so it matches the helper's queue
                // after the skip. Returning true lets the dismiss complete.
                queue.element.clear()
                queue.element.addAll(sdkAudioHelper.getQueue())
                true
            }
            else -> false
        }
    }
}
