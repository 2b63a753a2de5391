/*
 * Moves a queue entry from one position to another. It takes the item out of the list returned by
 * getQueue at from, passes it to addItemToQueue at to, and then mirrors the result into the shared
 * list. If addItemToQueue inserts at that index, moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.reader_sdk.component.audio.IAudioItem
import kotlin.jvm.internal.Ref

internal class QueueDragDropMove(private val sdkAudioHelper: SDKAudioHelper, private val queue: Ref.ObjectRef<SnapshotStateList<IAudioItem>>) : (Int, Int) -> Unit {
    override fun invoke(from: Int, to: Int) {
        // Position 0 holds the now-playing item and never takes part in a move
        if (from != to && to > 0 && from > 0) {
            val item = sdkAudioHelper.getQueue().removeAt(from)
            sdkAudioHelper.addItemToQueue(to, item)
            queue.element.clear()
            queue.element.addAll(sdkAudioHelper.getQueue())
        }
    }
}
