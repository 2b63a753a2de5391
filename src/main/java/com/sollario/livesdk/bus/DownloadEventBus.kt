/*
 * Broadcasts download updates inside the module. sendDownloadUpdateEvent emits from a new
 * GlobalScope coroutine, so callers never suspend, and downloadUpdateEvents exposes the read-only
 * stream.
 */
package com.sollario.livesdk.bus

import com.sollario.livesdk.bus.event.DownloadUpdateEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal object DownloadEventBus {

    /**
     * The flow has no replay, so updates sent before a collector subscribes are lost.
     */
    private val downloadUpdateFlow = MutableSharedFlow<DownloadUpdateEvent>()

    fun sendDownloadUpdateEvent(event: DownloadUpdateEvent) {
        GlobalScope.launch {
            downloadUpdateFlow.emit(event)
        }
    }

    fun downloadUpdateEvents(): SharedFlow<DownloadUpdateEvent> = downloadUpdateFlow.asSharedFlow()

}
