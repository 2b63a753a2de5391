/*
 * Saves a search result into the local article store. It uses the same two-step mapping as the
 * remove use case, search model to search entity and then to article entity, before calling the
 * repository's add.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.mapper.ArticleEntityMapper
import com.sollario.livesdk.repository.ArticleRepository
import com.sollario.livesdk.screens.searchscreen.SearchEntityMapper
import com.sollario.livesdk.viewmodels.SearchData

class StoreSearchResultIntoDatabaseUsecase (
    private val articleRepository: ArticleRepository,
    private val searchEntityMapper: SearchEntityMapper,
    private val articleEntityMapper: ArticleEntityMapper
) {
    suspend operator fun invoke(searchItem: SearchData){

        val mappedItem = searchEntityMapper.mapModelToEntity(searchItem)
        val entity = articleEntityMapper.mapModelToEntity(mappedItem)
        articleRepository.addArticleIntoDB(entity)

    }
}
