package com.sollario.livesdk.tts

import android.content.Context

import com.sollario.livesdk.SollaRioSdk
import com.sollario.reader_sdk.component.text_to_speech.ITTSCallback
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayerFactory

class AudioSheetsTTSPlayerFactory() : TTSPlayerFactory.ITTSPlayerFactory {
    override fun createTTSPlayer(context: Context): TTSPlayer {
        return object: TTSPlayer(context) {

            /**
             * Use audio sheet player if it's active instead of the TTSPlayer.
             */
            override fun pause() {
                // Overridden so that if the audio sheets player is playing, it does not pause.
                val audioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper
                // A null LiveData value counts as not playing.
                val isAudioPlaying = audioHelper.isAudioPlaying().value == true

                // The card counts as visible while the queue has items or an item is loaded.
                val isAudioSheetsCardVisible = audioHelper.getItemCount() > 0 || audioHelper.getCurrentItem() != null
                // Pausing is skipped only when both conditions hold. For example, audio that is
                // playing with an empty queue and no current item still pauses.
                val shouldPause = !isAudioPlaying || !isAudioSheetsCardVisible

                if (shouldPause) {
                    super.pause()
                }
            }


            /**
             * Does not stop the screen reader while the audio sheets player is playing, unless killed.
             */
            override fun stopTTS(id: String?, isKill: Boolean) {

                val audioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper

                var checkIfAudioSheetPlaying = false
                try {
                    // A kill request always stops the screen reader, whatever the audio sheets
                    // state.
                    checkIfAudioSheetPlaying = audioHelper.isAudioPlaying().value == true && (audioHelper.getItemCount() > 0 || audioHelper.getCurrentItem() != null) && !isKill
                }catch (_: Exception){
                    //Disregard and stop the screen reader.
                }

                if(!checkIfAudioSheetPlaying) {
                    super.stopTTS(id, isKill)
                }
            }

        }
    }

    companion object {

        /**
         * Prevents issues where screen reader wants to pause or stop the audio player when the screen reader is stopped or paused.
         */
        fun registerPolicy(){

            TTSPlayerFactory.setIntegrationPolicy(object : TTSPlayerFactory.IntegrationPolicy {
                override fun stopOnReaderDestroy(): Boolean {
                    return false  // Screen Reader should not destroy the audio player.
                }

                override fun stopOnReaderPause(): Boolean {
                    return false // SR should not pause audio sheets.
                }

                // Left empty, so a reader pause takes no extra action on the player or callback.
                override fun onReaderPauseHook(player: TTSPlayer, callback: ITTSCallback) {

                }

                override fun releaseAudioFocusOnDestroy(): Boolean {
                   return false //If we have audio sheets player playing, we don't want to lose audio focus.
                }
            }
            )
        }
    }
}
