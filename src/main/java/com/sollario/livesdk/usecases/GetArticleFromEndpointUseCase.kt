/*
 * Fetches one article by id from the given url through ArticleRepository and streams Loading
 * followed by Success or Error.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticleRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetArticleFromEndpointUseCase (
    private val articleRepository: ArticleRepository
) {
    operator fun invoke(articleId: String, url: String): Flow<Resource<ArticlesItem?>> = flow {
        try {
            emit(Resource.Loading<ArticlesItem?>())
            // A null result or a thrown exception emits Error; cancellation is rethrown.
            val article = articleRepository.getArticleFromEndpointById(articleId, url)
            if (article != null) {
                emit(Resource.Success<ArticlesItem?>(article))

            } else {
                emit(Resource.Error<ArticlesItem?>("No articles were returned"))
            }
        }catch (e: Throwable){
            // Rethrowing keeps coroutine cancellation from being reported as an Error emission, so
            // the collecting scope still stops.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // Uses localizedMessage, with a fixed fallback when it is null.
            emit(Resource.Error<ArticlesItem?>(e.localizedMessage ?: "An unexpected error occurred"))
        }
    }
}
