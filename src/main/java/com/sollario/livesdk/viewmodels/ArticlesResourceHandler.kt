package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticlesResult

/**
 * A helper class to handle the resources emitted while loading the articles of a feed.
 *
 * @param dataItem The [DataItem] associated with the resource.
 * @param feedGuid The GUID of the feed that the resource is associated with.
 * @param isTablet Whether the device is a tablet or not.
 * @param onSuccess A callback to be called when the resource is loaded successfully.
 * @param onError A callback to be called when an error occurs while loading the resource.
 * @param viewModel The [LiveScreenViewModel] instance associated with the resource.
 */
internal class ArticlesResourceHandler(
    private val dataItem: DataItem,
    private val feedGuid: String,
    private val isTablet: Boolean,
    private val onSuccess: () -> Unit,
    private val onError: (String) -> Unit,
    private val viewModel: LiveScreenViewModel
) {
    /**
     * Handles a resource emitted while loading the articles of the feed.
     *
     * @param resource The resource to handle.
     */
    suspend operator fun invoke(resource: Resource<ArticlesResult>) {
        when (resource) {
            is Resource.Success -> {
                // Success without data still reports success to the caller, but skips the
                // timestamp, processing and feed-state update.
                val articlesResult = resource.data ?: run {
                    onSuccess()
                    return
                }
                val timestamp = System.currentTimeMillis()
                // Save refresh timestamp if this was a network fetch
                if (articlesResult.source == ArticlesResult.Source.NETWORK) {
                    // Only network results move the refresh timestamp; cached results leave the
                    // previous one in place.
                    viewModel.saveRefreshTimestamp(feedGuid, timestamp)
                }
                viewModel.processArticles(
                    articlesResult.articles,
                    dataItem,
                    feedGuid,
                    isTablet
                )
                // Called after processArticles, once this feed's cards have been built.
                viewModel.fetchCommentCountsForFeed(feedGuid)
                // Feed state becomes Success only after processing, so observers see it with the
                // cards already in place.
                viewModel.updateFeedState(feedGuid, Resource.Success(Unit))
                onSuccess()
            }

            is Resource.Error -> {
                // The feed state and the callback use different fallback texts when the error
                // carries no message.
                viewModel.updateFeedState(
                    feedGuid,
                    Resource.Error(resource.message ?: "Failed to load articles")
                )
                onError(resource.message ?: "An unexpected Error Happened")
            }

            is Resource.Loading -> {
                // Loading updates only the feed state; neither callback runs.
                viewModel.updateFeedState(feedGuid, Resource.Loading())
            }
        }
    }
}
