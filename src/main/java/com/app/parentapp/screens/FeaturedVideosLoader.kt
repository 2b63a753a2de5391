package com.app.parentapp.screens

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.viewmodels.PlayScreenViewModel
import kotlinx.coroutines.CoroutineScope

internal class FeaturedVideosLoader(
    private val appConfigResponse: AppConfig,
    private val viewModel: PlayScreenViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Tab tracking runs on every call, even when the guid is null or blank and no fetch is made.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        // Load featured videos only when the config provides a non-blank video guid.
        appConfigResponse.video?.guid?.takeIf { guid -> guid.isNotBlank() }
            ?.let { guid -> viewModel.fetchFeaturedVideos(guid) }

        // Video Screen tab analytics
        viewModel.trackOpeningTab("com.sollario.feedEdition.videosScreen", "com.sollario.feedEdition.videosScreen")
    }
}
