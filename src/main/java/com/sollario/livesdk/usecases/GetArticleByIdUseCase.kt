/*
 * Looks up one article by id in ArticleRepository and emits it as Loading, then Success with the
 * article or Error.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetArticleByIdUseCase (
    private val articleRepository: ArticleRepository
) {
    operator fun invoke(articleId: String): Flow<Resource<ArticlesItem?>> = flow {
        try {
            // A thrown exception is printed and reported to collectors as an Error.
            emit(Resource.Loading<ArticlesItem?>())
            val article = articleRepository.getSingleArticleDataViaId(articleId)
            // A null result becomes an Error with a fixed message rather than exception text.
            if (article != null) {
                emit(Resource.Success<ArticlesItem?>(article))

            } else {
                emit(Resource.Error<ArticlesItem?>("No articles were returned"))
            }
        }catch (e: Throwable){
            e.printStackTrace()
            // Uses a fixed fallback when the exception carries no message.
            emit(Resource.Error<ArticlesItem?>(e.message ?: "An unexpected error occurred"))
        }
    }
}
