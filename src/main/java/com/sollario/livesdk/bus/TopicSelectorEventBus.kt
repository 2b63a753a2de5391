/*
 * Broadcasts topic selector updates. The send method starts a GlobalScope coroutine to emit, so
 * callers never suspend, and collectors read the stream from topicSelectorUpdateEvents.
 */
package com.sollario.livesdk.bus

import com.sollario.livesdk.bus.event.TopicSelectorUpdateEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object TopicSelectorEventBus {

    private val topicSelectorUpdateFlow = MutableSharedFlow<TopicSelectorUpdateEvent>()

    fun sendTopicSelectorUpdateEvent(event: TopicSelectorUpdateEvent) {
        GlobalScope.launch {
            topicSelectorUpdateFlow.emit(event)
        }
    }

    /**
     * The flow is exposed read-only, so collectors cannot emit into the bus.
     */
    fun topicSelectorUpdateEvents(): SharedFlow<TopicSelectorUpdateEvent> = topicSelectorUpdateFlow.asSharedFlow()
}
