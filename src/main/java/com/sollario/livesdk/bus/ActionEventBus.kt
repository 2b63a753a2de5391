/*
 * Passes app-wide events over three separate streams: general actions, top-bar actions and
 * back-interception requests. A sender calls the matching send method, which starts a new
 * GlobalScope coroutine to emit and then returns at once. A receiver collects the read-only flow
 * from the matching accessor. The flows replay nothing, so a collector sees only events emitted
 * after it subscribed.
 */
package com.sollario.livesdk.bus

import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.bus.event.BackInterceptionEvent
import com.sollario.livesdk.bus.event.TopBarActionEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object ActionEventBus {

    // ---- Constants for consistent event references ----
    const val ACTION_TTS_QUEUE_CHANGED = "TTS_QUEUE_CHANGED"
    const val ACTION_MYACCOUNT = "MYACCOUNT"

    /**
     * With no replay or buffer, emit suspends until every current collector takes the event, and
     * the event is dropped when no collector exists.
     */
    private val actionEventFlow = MutableSharedFlow<ActionEvent>()
    private val topBarActionFlow = MutableSharedFlow<TopBarActionEvent>()
    private val backInterceptionFlow = MutableSharedFlow<BackInterceptionEvent>()


    fun sendActionEvent(event: ActionEvent) {
        GlobalScope.launch {
            actionEventFlow.emit(event)
        }
    }

    fun sendTopBarActionEvent(event: TopBarActionEvent) {
        GlobalScope.launch {
            topBarActionFlow.emit(event)
        }
    }

    fun sendBackInterceptionEvent(event: BackInterceptionEvent) {
        GlobalScope.launch {
            backInterceptionFlow.emit(event)
        }
    }

    //External facing stream subscriber
    fun actionEvents(): SharedFlow<ActionEvent> = actionEventFlow.asSharedFlow()
    fun topBarActionEvents(): SharedFlow<TopBarActionEvent> = topBarActionFlow.asSharedFlow()
    fun backInterceptionEvents(): SharedFlow<BackInterceptionEvent> = backInterceptionFlow.asSharedFlow()
}
