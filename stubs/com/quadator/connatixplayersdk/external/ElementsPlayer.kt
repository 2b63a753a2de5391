// Stand-in for the video player SDK's ElementsPlayer (com.quadator.connatixplayersdk), which the
// registry does not serve. A plain view that holds its config and answers the app's calls; it
// plays nothing, so position and duration stay 0.
package com.quadator.connatixplayersdk.external

import android.content.Context
import android.widget.FrameLayout

fun interface ConnatixPlayerListener {
    fun receivedConnatixEvent(event: PlayerEvent)
}

fun interface GetVideoCurrentPositionListener {
    fun onResult(videoPosition: Double)
}

fun interface GetVideoDetailsListener {
    fun onResult(videoDetails: VideoDescription)
}

class ElementsPlayer(context: Context, private val listener: ConnatixPlayerListener) : FrameLayout(context) {
    @set:JvmName("applyConfig")
    var config: ElementsConfig? = null

    fun setConfig(config: ElementsConfig?) {
        this.config = config
    }
    var duration: Double = 0.0
        private set
    private var position: Double = 0.0
    private var allEvents = false
    private val events = HashMap<EventType, Boolean>()

    fun listenForAllEvents() {
        allEvents = true
    }

    fun listenFor(type: EventType, listen: Boolean) {
        events[type] = listen
    }

    fun play() = send(EventType.PLAY)

    fun pause() = send(EventType.PAUSE)

    fun stopPlayer() = send(EventType.STOP)

    fun getVideoCurrentPosition(listener: GetVideoCurrentPositionListener) = listener.onResult(position)

    fun getVideoDetails(listener: GetVideoDetailsListener) =
        listener.onResult(VideoDescription(config?.mediaId ?: "", "", duration))

    private fun send(type: EventType) {
        if (events[type] ?: allEvents) listener.receivedConnatixEvent(PlayerEvent(type, null))
    }
}
