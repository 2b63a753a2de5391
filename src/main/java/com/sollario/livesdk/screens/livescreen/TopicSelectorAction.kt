/*
 * When called, it posts a TOPIC_SELECTOR action event on the shared action event bus.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent

internal val TopicSelectorAction = {
    ActionEventBus.sendActionEvent(ActionEvent("TOPIC_SELECTOR"))
}
