/*
 * Forwards fullscreen-change events from the Connatix player to the action event bus as a
 * "Connatix" event. The new value is carried as a string, and other player event types are
 * dropped.
 */
package com.sollario.livesdk.viewmodels

import com.quadator.connatixplayersdk.external.ConnatixPlayerListener
import com.quadator.connatixplayersdk.external.EventType
import com.quadator.connatixplayersdk.external.PlayerEvent
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent

class ConnatixEventListener : ConnatixPlayerListener {
    override fun receivedConnatixEvent(event: PlayerEvent) {
        if (event.type == EventType.FULLSCREEN_CHANGED) {
            val params = HashMap<String, Any>()
            // Calling toString on a null value gives "null", so the "fullscreen" key is always
            // set.
            params["fullscreen"] = event.payload?.get("value").toString()
            val actionEvent = ActionEvent("Connatix", params)

            // Send the action event to the bus
            ActionEventBus.sendActionEvent(actionEvent)
        }
    }
}
