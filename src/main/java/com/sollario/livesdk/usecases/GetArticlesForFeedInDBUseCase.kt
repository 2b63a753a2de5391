/*
 * Reads the stored articles for a feed guid from ArticleRepository and emits Loading, then Success
 * with the list or Error.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetArticlesForFeedInDBUseCase(
    private val repository: ArticleRepository
) {

    operator fun invoke(feedGuid: String): Flow<Resource<List<ArticlesItem>>> = flow {
        emit(Resource.Loading<List<ArticlesItem>>())

        // No try/catch here, so an exception from this call reaches the collector after Loading.
        val articles = repository.getArticlesFromDB(feedGuid)

        // Null and empty both yield Error, so Success always carries at least one item.
        if(!articles.isNullOrEmpty()){
            emit(Resource.Success<List<ArticlesItem>>(articles))
        }else{
            emit(Resource.Error<List<ArticlesItem>>("No articles were returned"))
        }
    }
}
