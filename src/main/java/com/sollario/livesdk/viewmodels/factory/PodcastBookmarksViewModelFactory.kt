/*
 * Creates a new PodcastBookmarksViewModel per create() call from the downloads and app-config use
 * cases, which are public vals readable from outside the factory.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetDownloadsUseCase
import com.sollario.livesdk.viewmodels.PodcastBookmarksViewModel

class PodcastBookmarksViewModelFactory(val downloadsUseCase: GetDownloadsUseCase,val getAppConfigResponseUseCase: GetAppConfigResponseUseCase)
    : Factory<PodcastBookmarksViewModel> {
    override fun create(): PodcastBookmarksViewModel {
        return PodcastBookmarksViewModel(downloadsUseCase, getAppConfigResponseUseCase)
    }

}
