/*
 * Toggles playback: pauses when the helper's controller reports playing, and plays otherwise,
 * including when no controller exists.
 */
package com.sollario.livesdk.ui.audio

import com.sollario.livesdk.media.SDKAudioHelper

private class AudioQueueControlAreaPlayPauseLambda(private val sdkAudioHelper: SDKAudioHelper) : () -> Unit {
    override fun invoke() {
        if (sdkAudioHelper.getAudioController()?.isPlaying() == true) sdkAudioHelper.pause() else sdkAudioHelper.play()
    }
}
