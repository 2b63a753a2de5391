/*
 * Builds a fresh PodcastListViewModel on each create() call. It wires in the use cases for
 * fetching a podcast's episodes, updating the downloaded-episode list and reading app config.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetPodcastEpisodesForPodcastUseCase
import com.sollario.livesdk.usecases.UpdateDownloadPodcastEpisodesList
import com.sollario.livesdk.viewmodels.PodcastListViewModel

class PodcastListScreenViewModelFactory(private val getPodcastEpisodesForPodcastUseCase: GetPodcastEpisodesForPodcastUseCase, private val updateDownloadPodcastEpisodesList: UpdateDownloadPodcastEpisodesList,private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase): Factory<PodcastListViewModel> {
    override fun create(): PodcastListViewModel {
        // Positional arguments, so their order must match the PodcastListViewModel constructor.
        return PodcastListViewModel(getPodcastEpisodesForPodcastUseCase,updateDownloadPodcastEpisodesList,getAppConfigResponseUseCase)
    }

}
