/*
 * Deletes a search result from the local article store. It converts the result in two steps, first
 * the search model to a search entity, then that entity to an article entity, and passes the
 * result to the repository's remove call. The second mapper only accepts the first mapper's
 * output.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.mapper.ArticleEntityMapper
import com.sollario.livesdk.repository.ArticleRepository
import com.sollario.livesdk.screens.searchscreen.SearchEntityMapper
import com.sollario.livesdk.viewmodels.SearchData

class RemoveSearchResultFromDatabaseUsecase(
    private val articleRepository: ArticleRepository,
    private val searchEntityMapper: SearchEntityMapper,
    private val articleEntityMapper: ArticleEntityMapper
) {
    suspend operator fun invoke(searchItem: SearchData){

        val mappedItem = searchEntityMapper.mapModelToEntity(searchItem)
        val entity = articleEntityMapper.mapModelToEntity(mappedItem)
        articleRepository.removeArticleFromDB(entity)

    }
}
