/*
 * Lazily builds one CommentingViewModel per factory from the two public use cases and returns it
 * on each later call.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticleByIdUseCase
import com.sollario.livesdk.viewmodels.CommentingViewModel

open class CommentingViewModelFactory (val getAppConfigResponseUseCase : GetAppConfigResponseUseCase, val getArticleByIdUseCase: GetArticleByIdUseCase) : Factory<CommentingViewModel> {

    /**
     * Protected cache shared with subclasses; setting it back to null makes the next create build
     * a fresh model.
     */
    protected var mExistingModel : CommentingViewModel? = null

    override fun create(): CommentingViewModel {
        if (mExistingModel == null)
        {
            mExistingModel = CommentingViewModel(getAppConfigResponseUseCase, getArticleByIdUseCase)
        }
        return mExistingModel!!
    }

}
