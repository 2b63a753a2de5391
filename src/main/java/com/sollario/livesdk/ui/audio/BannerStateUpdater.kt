/*
 * Sets the audio banner state from the helper's item count: playing when it has at least one item,
 * disabled when it has none. Instances are no-argument functions, so they can be passed as
 * callbacks.
 */
package com.sollario.livesdk.ui.audio

import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel

/**
 * used to update [viewModel.audioBannerState]
 */
internal class BannerStateUpdater(
    private val sdkAudioHelper: SDKAudioHelper,
    private val viewModel: AudioSheetsViewModel,
) : () -> Unit {
    override fun invoke() {
        if (sdkAudioHelper.getItemCount() > 0) {
            viewModel.setAudioBannerState(AudioBannerStates.AudioBannerPlaying)
        } else {
            viewModel.setAudioBannerState(AudioBannerStates.Disabled)
        }
    }
}
