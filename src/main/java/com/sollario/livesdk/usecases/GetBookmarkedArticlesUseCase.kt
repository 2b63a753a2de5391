/*
 * Emits Loading, then the bookmarked articles as Success, each time the Flow is collected. Any
 * Exception from the repository becomes an Error carrying its message, or a fixed text when the
 * message is null.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetBookmarkedArticlesUseCase(private val articleRepository: ArticleRepository) {

     operator fun invoke(): Flow<Resource<List<ArticlesItem>>> = flow {
        try {
            emit(Resource.Loading())
            val bookmarks = articleRepository.getBookmarkedArticles()
            // A null result from the repository is reported as an empty Success.
            emit(Resource.Success(bookmarks ?: emptyList()))
        } catch (e: Exception) {
            emit(Resource.Error(e.message ?: "An error occured getting bookmarked articles"))
        }
    }
}
