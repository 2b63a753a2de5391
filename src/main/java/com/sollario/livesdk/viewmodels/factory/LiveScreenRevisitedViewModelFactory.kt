/*
 * Supplies a new LiveScreenRevisitedViewModel on each create call, forwarding the audio helper and
 * the news sections use case in the order received.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.usecases.GetNewsSectionsUseCase
import com.sollario.livesdk.viewmodels.LiveScreenRevisitedViewModel

class LiveScreenRevisitedViewModelFactory(private val sdkAudioHelper: SDKAudioHelper,
                                          private val  getNewsSectionsUseCase: GetNewsSectionsUseCase) : Factory<LiveScreenRevisitedViewModel> {
    override fun create(): LiveScreenRevisitedViewModel {
        return LiveScreenRevisitedViewModel(
            sdkAudioHelper,
            getNewsSectionsUseCase
        )
    }
}
