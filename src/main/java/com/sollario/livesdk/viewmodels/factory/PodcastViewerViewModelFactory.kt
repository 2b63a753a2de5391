/*
 * Creates a new PodcastViewerViewModel on each create() call with its single podcast-data use
 * case.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetPodcastDataUseCase
import com.sollario.livesdk.viewmodels.PodcastViewerViewModel

class PodcastViewerViewModelFactory(
    private val getPodcastDataUseCase: GetPodcastDataUseCase
) : Factory<PodcastViewerViewModel> {

    override fun create(): PodcastViewerViewModel {
        // The named argument binds the value by parameter name, not position.
        return PodcastViewerViewModel(
            getPodcastDataUseCase = getPodcastDataUseCase
        )
    }
}
