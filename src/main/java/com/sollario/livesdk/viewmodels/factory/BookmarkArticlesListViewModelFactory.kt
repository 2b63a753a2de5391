/*
 * Builds BookmarkArticlesViewModel from six dependencies supplied at construction and exposes it
 * through the Factory interface. The arguments are reordered on the way through: sdkAudioHelper is
 * the last constructor parameter here but the first argument the view model receives. The use
 * cases then follow in this factory's own order.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedUseCase
import com.sollario.livesdk.usecases.GetBookmarkedArticlesUseCase
import com.sollario.livesdk.usecases.GetSingleArticleUseCase
import com.sollario.livesdk.viewmodels.BookmarkArticlesViewModel

class BookmarkArticlesListViewModelFactory (private val getBookmarkedArticlesUseCase : GetBookmarkedArticlesUseCase,
                                            private val bookmarkArticleUsecase: BookmarkArticleUsecase,
                                            private val getArticlesForFeedUseCase : GetArticlesForFeedUseCase,
                                            private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
                                            private val getSingleArticleUseCase: GetSingleArticleUseCase,
                                            private val sdkAudioHelper: SDKAudioHelper
    ) :
    Factory<BookmarkArticlesViewModel> {
    /**
     * Returns a new instance per call; when adding a dependency, place it to match the view
     * model's parameter order rather than this factory's.
     */
    override fun create(): BookmarkArticlesViewModel {
        return BookmarkArticlesViewModel(sdkAudioHelper,
            getBookmarkedArticlesUseCase,
            bookmarkArticleUsecase,
            getArticlesForFeedUseCase,
            getAppConfigResponseUseCase,
            getSingleArticleUseCase)
    }
}
