/*
 * Builds a LiveScreenViewModel from thirteen injected dependencies and caches it, so each later
 * create() call on the same factory returns that one instance instead of a new one. The
 * application, helpers, article, config and comment-count use cases and the bookmark DAO are
 * passed to the view model unchanged. Debug logs under one tag record whether each call built or
 * reused the instance, identified by its hash code.
 */
package com.sollario.livesdk.viewmodels.factory

import android.app.Application
import android.util.Log

import com.sollario.livesdk.data.dao.BookmarkDao
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.messaging.push.DeepLinkManager
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticleByIdUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedInDBUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedUseCase
import com.sollario.livesdk.usecases.GetBulkCommentCountsUseCase
import com.sollario.livesdk.usecases.GetReplicaArticleUseCase
import com.sollario.livesdk.usecases.GetSingleArticleUseCase
import com.sollario.livesdk.util.shared.SdkSdkSharedPrefsHelperImpl
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

class LiveScreenViewModelFactory(
    private val application: Application,
    private val sdkSharedPrefsHelper : SdkSdkSharedPrefsHelperImpl,
    private val sdkAudioHelper: SDKAudioHelper,
    private val deepLinkHelper : DeepLinkManager,
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
    private val bookmarkArticleUsecase: BookmarkArticleUsecase,
    private val getArticlesForFeedUseCase: GetArticlesForFeedUseCase,
    private val getSingleArticleUseCase: GetSingleArticleUseCase,
    private val getReplicaArticleUseCase: GetReplicaArticleUseCase,
    private val getArticlesForFeedInDBUseCase: GetArticlesForFeedInDBUseCase,
    private val getArticleByIdUseCase: GetArticleByIdUseCase,
    private val getBulkCommentCountsUseCase : GetBulkCommentCountsUseCase,
    private val bookmarkDao: BookmarkDao,

) : Factory<LiveScreenViewModel> {
    /**
     * Null until the first create() call, then held for the factory's lifetime, since nothing in
     * this class clears it.
     */
    private var liveScreenViewModel: LiveScreenViewModel? = null

    companion object {
        private const val TAG = "LiveScreen"
    }

    override fun create(): LiveScreenViewModel {
        // The cache is read before any creation, so the first log line shows "null" on the first
        // call and the cached hash code on later calls.
        val existing = liveScreenViewModel
        Log.d(TAG, "create() called, existing instance: ${existing?.hashCode() ?: "null"}")

        if (liveScreenViewModel == null) {
            // Arguments are positional, so their order must track the LiveScreenViewModel
            // constructor parameter by parameter.
            liveScreenViewModel = LiveScreenViewModel(
                application,
                sdkSharedPrefsHelper,
                sdkAudioHelper,
                deepLinkHelper,
                getAppConfigResponseUseCase,
                bookmarkArticleUsecase,
                getArticlesForFeedUseCase,
                getSingleArticleUseCase,
                getReplicaArticleUseCase,
                getArticlesForFeedInDBUseCase,
                getArticleByIdUseCase,
                getBulkCommentCountsUseCase,
                bookmarkDao
            )
            Log.d(TAG, "New ViewModel instance created with hashcode=${liveScreenViewModel!!.hashCode()}")
        } else {
            Log.d(TAG, "Returning cached ViewModel instance with hashcode=${liveScreenViewModel?.hashCode()}")
        }

        return liveScreenViewModel as LiveScreenViewModel
    }


}
