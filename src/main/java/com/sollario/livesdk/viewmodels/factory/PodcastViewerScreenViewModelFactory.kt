/*
 * Creates a new PodcastViewerScreenViewModel on every create() call. It passes the use case that
 * reads a podcast episode from the database and the app-config use case, in that order.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetPodcastEpisodeFromDBUseCase
import com.sollario.livesdk.viewmodels.PodcastViewerScreenViewModel

class PodcastViewerScreenViewModelFactory(private val getPodcastEpisodeFromDBUseCase: GetPodcastEpisodeFromDBUseCase,private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase): Factory<PodcastViewerScreenViewModel> {
    override fun create(): PodcastViewerScreenViewModel {
        return PodcastViewerScreenViewModel(getPodcastEpisodeFromDBUseCase,getAppConfigResponseUseCase)
    }

}
