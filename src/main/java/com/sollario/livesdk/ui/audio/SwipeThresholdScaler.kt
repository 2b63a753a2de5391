/*
 * Scales a swipe distance to a quarter, so 100 becomes 25.
 */
package com.sollario.livesdk.ui.audio

class SwipeThresholdScaler : (Float) -> Float {
    override fun invoke(distance: Float): Float = distance * 0.25f
}
