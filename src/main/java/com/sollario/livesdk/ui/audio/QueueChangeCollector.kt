/*
 * Rebuilds the shared audio queue when a queue-changed event arrives by copying the helper's
 * current queue into a new snapshot list held in the ref. All other events are ignored.
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.reader_sdk.component.audio.IAudioItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for queue changed events on EventBus
 */
internal class QueueChangeCollector(
    private val pQueue: Ref.ObjectRef<SnapshotStateList<IAudioItem>>,
    private val sdkAudioHelper: SDKAudioHelper
) : FlowCollector<ActionEvent> {
    override suspend fun emit(value: ActionEvent) {
        if (value.event == "TTS_QUEUE_CHANGED") {
            // The old list is replaced rather than cleared. Readers that go through
            // pQueue.element, such as QueueItemTitle, see the new list on their next read, but
            // anything holding the old list keeps its old contents.
            pQueue.element = mutableStateListOf<IAudioItem>()
            pQueue.element.addAll(sdkAudioHelper.getQueue())
        }
    }

}
