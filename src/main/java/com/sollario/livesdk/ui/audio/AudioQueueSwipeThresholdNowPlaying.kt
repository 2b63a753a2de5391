package com.sollario.livesdk.ui.audio

// Swipe must cover a quarter of the row width before it counts
internal object AudioQueueSwipeThresholdNowPlaying : (Float) -> Float {
    /**
     * For example, a 400-pixel row needs a 100-pixel drag.
     */
    override fun invoke(totalDistance: Float): Float {
        return totalDistance * 0.25f
    }
}
