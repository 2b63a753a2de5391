/*
 * Builds ArticleViewerViewModel from nine dependencies given at construction, so callers can get
 * the view model through the shared Factory interface without holding those dependencies
 * themselves. The factory has no logic of its own. It forwards every constructor argument in the
 * order it received them, with application first and bookmarkDao last.
 */
package com.sollario.livesdk.viewmodels.factory

import android.app.Application

import com.sollario.livesdk.data.dao.BookmarkDao
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticleByIdUseCase
import com.sollario.livesdk.usecases.GetArticleFromEndpointUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedInDBUseCase
import com.sollario.livesdk.usecases.GetHtmlForCurrentPageUseCase
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel

class ArticleViewerViewModelFactory(private val application: Application,
                                    private val sdkAudioHelper: SDKAudioHelper,
                                    private val getAppConfigResponseUseCase : GetAppConfigResponseUseCase,
                                    private val bookmarkArticleUsecase: BookmarkArticleUsecase,
                                    private val getArticlesForFeedInDBUseCase: GetArticlesForFeedInDBUseCase,
                                    private val getHtmlForCurrentPageUseCase : GetHtmlForCurrentPageUseCase,
                                    private val getArticleByIdUseCase: GetArticleByIdUseCase,
                                    private val getArticleFromEndpointUseCase: GetArticleFromEndpointUseCase,
                                    private val bookmarkDao: BookmarkDao) : Factory<ArticleViewerViewModel> {

    /**
     * create checks this before building anything; while it is null, each create call returns a
     * newly constructed view model.
     */
    private var articleViewerViewModel : ArticleViewerViewModel? = null

    /**
     * Returns articleViewerViewModel when it is set, and otherwise builds a view model from the
     * stored dependencies; their order must match the ArticleViewerViewModel constructor.
     */
    override fun create(): ArticleViewerViewModel {
        return articleViewerViewModel ?:
        ArticleViewerViewModel(application,
            sdkAudioHelper,
            getAppConfigResponseUseCase,
            bookmarkArticleUsecase,
            getArticlesForFeedInDBUseCase,
            getHtmlForCurrentPageUseCase,
            getArticleByIdUseCase,
            getArticleFromEndpointUseCase,
            bookmarkDao
        )
    }
}
