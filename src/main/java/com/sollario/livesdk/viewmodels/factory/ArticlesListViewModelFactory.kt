/*
 * Supplies ArticleListViewModel through Factory, passing its feed and bookmark use cases straight
 * through.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetArticlesForFeedUseCase
import com.sollario.livesdk.viewmodels.ArticleListViewModel

class ArticlesListViewModelFactory (private val getArticlesForFeedUseCase : GetArticlesForFeedUseCase,
                                    private val bookmarkArticleUsecase: BookmarkArticleUsecase) :
    Factory<ArticleListViewModel> {
    /**
     * Builds a new instance on every call, so two callers never share list state.
     */
    override fun create(): ArticleListViewModel {
        return ArticleListViewModel(getArticlesForFeedUseCase, bookmarkArticleUsecase)
    }
}
