package com.sollario.livesdk.usecases

import android.content.Context
import android.util.Log
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.utilities.NetworkUtils
import com.viafourasdk.src.ViafouraSDK
import com.viafourasdk.src.model.network.comments.commentContainer.CommentContainerCountStatusResponse
import com.viafourasdk.src.model.network.error.NetworkError
import com.viafourasdk.src.services.liveComments.VFLiveCommentsService
import java.util.UUID
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * UseCase for fetching comment counts for multiple articles at once using Viafoura SDK
 * Emits cached results immediately when available, then fresh data if it differs
 */
class GetBulkCommentCountsUseCase(
    private val context: Context
) {
    companion object {
        private const val TAG = "GetBulkCommentCounts"
    }

    // Cache for storing comment counts by feedGuid
    private val cachedCommentCounts = mutableMapOf<String, Map<String, Int>>()

    // Track if a fetch is already in progress for the same feedGuid
    private val inProgressFetches = mutableSetOf<String>()

    /**
     * Executes bulk comment count fetching for the given article IDs
     *
     * @param feedGuid The feed GUID for caching
     * @param articleIds List of article IDs to fetch comment counts for
     * @param siteUUID The Viafoura site UUID
     * @param syndicationKey The syndication key
     * @return Flow of Result with article IDs mapped to their comment counts
     */
    fun execute(
        feedGuid: String,
        articleIds: List<String>,
        siteUUID: String,
        syndicationKey: String?
    ): Flow<Result<Map<String, Int>>> = callbackFlow {
        // An empty ID list completes with one empty success, without reading the cache or calling
        // the network.
        if (articleIds.isEmpty()) {
            trySend(Result.success(emptyMap()))
            close()
            return@callbackFlow
        }

        // Check if we have cached data for this feedGuid
        val cachedCounts = synchronized(cachedCommentCounts) { cachedCommentCounts[feedGuid] }
        // The cached map is sent first, so a collector may receive two successes: cached, then
        // fresh.
        if (cachedCounts != null) {
            trySend(Result.success(cachedCounts))
        }

        // Check if there's no internet connection
        if (!NetworkUtils.isConnected(context)) {
            // Only return error if we don't have cached data
            if (cachedCounts == null) {
                trySend(
                    Result.failure(
                        ContentException(
                            ContentException.Reason.CONNECTION_ERROR,
                            TAG
                        )
                    )
                )
            }
            // Offline with a cache, the flow ends after the cached value alone; with no cache, it
            // ends after one failure.
            close()
            return@callbackFlow
        }

        // Check if a fetch is already in progress for this feedGuid to prevent duplicates
        synchronized(inProgressFetches) {
            // A second call for a feedGuid already being fetched completes with at most the cached
            // value. Returning here skips awaitClose, so the other call's mark is left in place.
            if (feedGuid in inProgressFetches) {
                // Already fetching, just close
                close()
                return@callbackFlow
            }
            inProgressFetches.add(feedGuid)
        }

        try {
            // Check if Viafoura SDK context is available
            val sdkSiteUUID = ViafouraSDK.siteUUID
            // Both the SDK's site UUID and the argument must be non-empty before any request is
            // made.
            if (sdkSiteUUID.isNullOrEmpty() || siteUUID.isEmpty()) {
                Log.e(TAG, "Viafoura SDK not initialized")
                trySend(
                    Result.failure(
                        ContentException(
                            ContentException.Reason.EXCEPTION,
                            TAG,
                            Exception("Viafoura SDK not initialized")
                        )
                    )
                )
                close()
                // Release the in-progress mark, since awaitClose is not reached on this path
                synchronized(inProgressFetches) {
                    inProgressFetches.remove(feedGuid)
                }
                return@callbackFlow
            }

            val liveCommentsService = ViafouraSDK.liveComments()
            // A malformed siteUUID throws here and is reported by the catch below as an EXCEPTION
            // failure.
            val siteUUIDParsed = UUID.fromString(siteUUID)

            liveCommentsService.getBulkCommentCount(
                siteUUIDParsed,
                articleIds,
                syndicationKey,
                object : VFLiveCommentsService.BulkCommentCountCallback {
                    override fun onSuccess(bulkCommentStatusList: List<CommentContainerCountStatusResponse>) {
                        // Create map of articleId to commentCount
                        val commentCountMap = bulkCommentStatusList.associate { status ->
                            status.containerId to status.commentCount
                        }

                        // Cache the result
                        synchronized(cachedCommentCounts) {
                            cachedCommentCounts[feedGuid] = commentCountMap
                        }

                        // Emit updated data if it's different from cached data
                        if (commentCountMap != cachedCounts) {
                            trySend(Result.success(commentCountMap))
                        }
                        close()
                    }

                    override fun onError(err: NetworkError) {
                        Log.e(TAG, "Error fetching bulk comment counts: ${err.message}")
                        trySend(
                            Result.failure(
                                ContentException(
                                    ContentException.Reason.CONNECTION_ERROR,
                                    TAG,
                                    Exception(err.message ?: "Unknown error")
                                )
                            )
                        )
                        close()
                    }
                }
            )

        } catch (e: Exception) {
            Log.e(TAG, "Exception fetching bulk comment counts", e)
            trySend(
                Result.failure(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        TAG,
                        e
                    )
                )
            )
            // After close, execution still reaches awaitClose, which releases the in-progress
            // mark.
            close()
        }

        // This runs on every completion that reaches it, or on collector cancellation, freeing the
        // feedGuid for later calls.
        awaitClose {
            // Remove from in-progress set when flow is cancelled
            synchronized(inProgressFetches) {
                inProgressFetches.remove(feedGuid)
            }
        }
    }
}
