/*
 * Lazily creates one BookmarkedPagesViewModel per factory and returns that same instance on every
 * later create call.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.viewmodels.BookmarkedPagesViewModel

open class BookmarkedPagesViewModelFactory (private val getAppConfigResponseUseCase : GetAppConfigResponseUseCase) : Factory<BookmarkedPagesViewModel> {

    /**
     * Protected so subclasses can preset or clear the cached model; once it is set, create stops
     * building new ones.
     */
    protected var mViewModel : BookmarkedPagesViewModel? = null

    override fun create(): BookmarkedPagesViewModel {
        if (mViewModel == null)
        {
            mViewModel = BookmarkedPagesViewModel(getAppConfigResponseUseCase)
        }
        return mViewModel!!
    }

}
