package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.viewmodels.TopicSelectorViewModel

/**
 * This factory caches nothing, so each caller of create gets its own view model with no shared
 * state.
 */
class TopicSelectorViewModelFactory(
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase
) : Factory<TopicSelectorViewModel> {

    /**
     * Creates a new instance of [TopicSelectorViewModel] with the provided [getAppConfigResponseUseCase].
     *
     * @return A non-null instance of [TopicSelectorViewModel].
     */
    override fun create(): TopicSelectorViewModel {
        return TopicSelectorViewModel(
            getAppConfigResponseUseCase = getAppConfigResponseUseCase
        )
    }
}
