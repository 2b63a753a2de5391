// Stand-in for the video player SDK's event types (com.quadator.connatixplayersdk), which the
// registry does not serve.
package com.quadator.connatixplayersdk.external

enum class EventType(val value: String) {
    PLAY("play"),
    PAUSE("pause"),
    STOP("stop"),
    FULLSCREEN_CHANGED("fullscreenChanged")
}

data class PlayerEvent(val type: EventType, val payload: Map<String, Any?>?)

data class VideoDescription(val id: String, val title: String, val duration: Double)
