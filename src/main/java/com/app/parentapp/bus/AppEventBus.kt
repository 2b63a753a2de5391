/*
 * Broadcasts AppUpdateEvent values through one shared flow: senders fire and forget, and
 * collectors read a read-only view of it.
 */
package com.app.parentapp.bus

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object AppEventBus {
    private val actionUpdateFlow = MutableSharedFlow<AppUpdateEvent>()

    fun sendActionEvent(
        event: AppUpdateEvent
    ) {
        // Emitting in a new GlobalScope coroutine keeps the caller from suspending; with no
        // replay, events sent before anyone collects are lost.
        GlobalScope.launch {
            actionUpdateFlow.emit(event)
        }
    }

    fun actionUpdateEvent(): SharedFlow<AppUpdateEvent> = actionUpdateFlow.asSharedFlow()
}
