/*
 * Supplies one WebviewPuzzleViewModel per factory, built from four bookmark and puzzle-data use
 * cases only when create is first called.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.BookmarkWebviewPuzzleUsecase
import com.sollario.livesdk.usecases.GetBookmarkWebviewPuzzleUsecase
import com.sollario.livesdk.usecases.GetWebviewPuzzleDataUsecase
import com.sollario.livesdk.viewmodels.WebviewPuzzleViewModel

class WebviewPuzzleViewModelFactory(
    private val bookmarkArticleUsecase: BookmarkArticleUsecase,
    private val getWebviewPuzzleDataUsecase: GetWebviewPuzzleDataUsecase,
    private val bookmarkWebviewPuzzleUsecase: BookmarkWebviewPuzzleUsecase,
    private val getBookmarkWebviewPuzzleUsecase: GetBookmarkWebviewPuzzleUsecase
) : Factory<WebviewPuzzleViewModel> {

    /**
     * The default lazy mode is synchronized, so even concurrent first calls to create get one
     * shared instance. Nothing here resets it, so it lives as long as the factory.
     */
    private val webviewPuzzleViewModel : WebviewPuzzleViewModel by lazy {
        WebviewPuzzleViewModel(
            bookmarkArticleUsecase = bookmarkArticleUsecase,
            getWebviewPuzzleDataUsecase = getWebviewPuzzleDataUsecase,
            bookmarkWebviewPuzzleUsecase = bookmarkWebviewPuzzleUsecase,
            getBookmarkWebviewPuzzleUsecase = getBookmarkWebviewPuzzleUsecase
        )
    }

    /**
     * Returns the lazily created instance of [WebviewPuzzleViewModel]; the same instance is returned on every call.
     *
     * @return A non-null instance of [WebviewPuzzleViewModel].
     */
    override fun create(): WebviewPuzzleViewModel {
        // Reading the property here is what triggers construction on the first call.
        return webviewPuzzleViewModel
    }
}
