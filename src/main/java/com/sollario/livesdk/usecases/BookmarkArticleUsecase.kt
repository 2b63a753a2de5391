/*
 * Wraps an article bookmark change in a cold flow: collectors get Loading, then the repository
 * call runs, then Success(true).
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.BookmarkRepository
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BookmarkArticleUsecase(
    private val articleRepository: ArticleRepository,
    private val bookmarkRepository: BookmarkRepository) {

    operator fun invoke( articleId: String, bookmarkType: String,
        cardJson: String = "", headline: String = "" ): Flow<Resource<Boolean>> = flow {
        emit(Resource.Loading())

        // If this call throws, the flow ends with that exception and Success is not emitted.
        bookmarkRepository.changeBookmarkStatusOfArticle(articleId,bookmarkType, cardJson,headline)
        emit(Resource.Success(true))
    }
}
