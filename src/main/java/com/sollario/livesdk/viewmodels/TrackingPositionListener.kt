/*
 * Reports video progress to the reader's tracking manager. Once the player returns the current
 * position, the listener asks for the video details and builds a VideoTrackingEvent from both,
 * plus the card's author and date. The event is passed on only if the tracking manager is a
 * LiveSdkTrackingManager.
 */
package com.sollario.livesdk.viewmodels

import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.quadator.connatixplayersdk.external.GetVideoCurrentPositionListener
import com.quadator.connatixplayersdk.external.GetVideoDetailsListener
import com.quadator.connatixplayersdk.external.VideoDescription
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.data.model.VideoTrackingEvent
import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.sollario.reader_sdk.ReaderManagerInstance

internal class TrackingPositionListener(
    private val player: ElementsPlayer,
    private val cardData: ArticleCardData?
) : GetVideoCurrentPositionListener {
    override fun onResult(videoPosition: Double) {
        player.getVideoDetails(object : GetVideoDetailsListener {
            override fun onResult(videoDetails: VideoDescription) {
                // Percentage watched: a position of 30 in a 120 duration gives 25.0.
                val d = videoPosition / videoDetails.duration * 100
                // The check uses whole seconds, so a position of 0.5 truncates to 0 and gives
                // "false".
                val isPlay = (videoPosition.toInt() > 0).toString()
                // A missing card author or date becomes an empty string.
                val videoTrackingEvent = VideoTrackingEvent(
                    videoDetails.id,
                    videoDetails.title,
                    cardData?.author?:"",
                    d,
                    videoPosition.toInt().toString(),
                    "0",
                    isPlay,
                    "0",
                    "0",
                    "0",
                    cardData?.publishedDate?:""
                )
                (ReaderManagerInstance.getInstance()?.trackingManager as? LiveSdkTrackingManager)?.videoTracker(
                    videoTrackingEvent
                )
            }
        })
    }
}
