/*
 * Builds a new GalleryViewModel on each create call, passing the config use case and the article
 * repository in the order the factory received them.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.repository.ArticleRepository
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.viewmodels.GalleryViewModel

class GalleryViewModelFactory(private val getAppConfigResponseUseCase : GetAppConfigResponseUseCase,
                              private val articleRepository: ArticleRepository
) : Factory<GalleryViewModel> {
    override fun create(): GalleryViewModel {
        return GalleryViewModel(
            getAppConfigResponseUseCase,
            articleRepository
        )
    }
}
