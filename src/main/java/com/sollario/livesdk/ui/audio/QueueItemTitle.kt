/*
 * Gets an item's title from the shared queue ref. An index with no item, e.g. 3 in a two-item
 * queue, gives "empty_3".
 */
package com.sollario.livesdk.ui.audio

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.reader_sdk.component.audio.IAudioItem
import kotlin.jvm.internal.Ref

internal class QueueItemTitle(
    private val pQueue: Ref.ObjectRef<SnapshotStateList<IAudioItem>>
) : (Int) -> String {
    override fun invoke(index: Int): String = pQueue.element.getOrNull(index)?.title ?: "empty_$index"
}
