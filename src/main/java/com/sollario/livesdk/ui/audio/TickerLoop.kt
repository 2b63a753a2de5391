/*
 * Drives playback progress from a ticker channel. On each tick it reads the audio controller's
 * position, duration and playing flag and writes them into the Compose states passed in. It
 * suspends until the channel closes or the calling coroutine is cancelled. Only the channel held
 * in the ref when the call starts is consumed.
 */
package com.sollario.livesdk.ui.audio

import android.util.Log
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.component.text_to_speech.TTSData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consume

internal suspend fun runTicker(
    ticker: Ref.ObjectRef<ReceiveChannel<Unit>>,
    timer: MutableFloatState,
    timerInMins: MutableLongState,
    sdkAudioHelper: SDKAudioHelper,
    viewModel: AudioSheetsViewModel,
    mediaPlayerPlaying: MutableState<Boolean>
) {
    Log.v("TIMER", timer.floatValue.toString())
    Log.v("TIMER", timerInMins.longValue.toString())
    // consume cancels this channel once the loop exits, whether it ends normally, by exception or
    // by coroutine cancellation.
    ticker.element.consume {
        for (tick in this) {
            // Runs on every tick of the ticker channel
            Log.v("TICKER", "Ticker running - isPlaying: ${sdkAudioHelper.getAudioController()?.isPlaying}")

            // An empty queue zeroes the timer and disables the banner. The position update below
            // still runs in the same tick and overwrites the timer with whatever the controller
            // reports.
            if (sdkAudioHelper.getQueue().isEmpty()) {
                timer.floatValue = 0f
                viewModel.setAudioBannerState(AudioBannerStates.Disabled)
            }

            val currentItem = sdkAudioHelper.getAudioController()?.currentItem

            // A missing controller counts as not playing, so the paused branch runs and both
            // position and duration fall back to 0.
            val isPlaying = sdkAudioHelper.getAudioController()?.isPlaying == true

            if (isPlaying) {
                mediaPlayerPlaying.value = true
                var currentPosition = sdkAudioHelper.getAudioController()?.currentPosition?.toFloat() ?: 0f
                // Non-TTS positions are divided by 1000, while TTS positions stay as reported. For
                // example, a non-TTS position of 2500 becomes 2.5.
                if (currentItem !is TTSData) {
                    currentPosition /= 1000f
                }

                timer.floatValue = currentPosition
                val duration = sdkAudioHelper.getAudioController()?.currentDuration ?: 0L
                // The duration is copied as reported, without the 1000 scaling applied to the
                // position.
                timerInMins.longValue = duration

                Log.v("TIMER_UPDATE", "${currentItem?.javaClass?.simpleName} - timer: ${timer.floatValue}, duration: ${timerInMins.longValue}")
            } else {
                // Even when paused, we should still return the correct duration
                mediaPlayerPlaying.value = false
                Log.v("TICKER", "Audio not playing - updating timer anyway")
                var currentPosition = sdkAudioHelper.getAudioController()?.currentPosition?.toFloat() ?: 0f
                if (currentItem !is TTSData) {
                    currentPosition /= 1000f
                }

                timer.floatValue = currentPosition
                val duration = sdkAudioHelper.getAudioController()?.currentDuration ?: 0L
                timerInMins.longValue = duration
                Log.v("TIMER_UPDATE", "Not playing - timer: ${timer.floatValue}, duration: ${timerInMins.longValue}")
            }
        }
    }
}
