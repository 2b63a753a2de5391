/*
 * Builds a new PlayScreenViewModel on each create() call from four use cases covering feed
 * articles, articles by id, bookmarking and app config. No instance is cached, so callers get
 * distinct view models.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticleByIdUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedUseCase
import com.sollario.livesdk.viewmodels.PlayScreenViewModel

class PlayScreenViewModelFactory(private val getArticlesForFeedUseCase: GetArticlesForFeedUseCase,
                                                     private val getArticleByIdUseCase: GetArticleByIdUseCase,
                                                     private val bookmarkArticleUsecase: BookmarkArticleUsecase,
                                                     private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase
): Factory<PlayScreenViewModel> {
    override fun create(): PlayScreenViewModel {
        // Arguments are positional, so their order must track the PlayScreenViewModel constructor.
        return PlayScreenViewModel(getArticlesForFeedUseCase,getArticleByIdUseCase,bookmarkArticleUsecase,getAppConfigResponseUseCase)
    }


}
