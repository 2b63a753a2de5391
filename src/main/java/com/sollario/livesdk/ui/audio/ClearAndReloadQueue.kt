/*
 * Replaces the shared snapshot list's contents with the helper's current queue. The list is
 * changed in place, so every holder of the ref sees the same object.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.reader_sdk.component.audio.IAudioItem
import kotlin.jvm.internal.Ref

internal class ClearAndReloadQueue(private val queue: Ref.ObjectRef<SnapshotStateList<IAudioItem>>, private val sdkAudioHelper: SDKAudioHelper) : () -> Unit {
    override fun invoke() {
        queue.element.clear()
        queue.element.addAll(sdkAudioHelper.getQueue())
    }
}
