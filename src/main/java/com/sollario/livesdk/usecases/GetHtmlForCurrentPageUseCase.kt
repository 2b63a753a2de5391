/*
 * Fetches the HTML for a URL as a flow that emits Loading, then a Success with non-empty HTML or
 * an Error with a message.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetHtmlForCurrentPageUseCase(private val articleRepository: ArticleRepository) {
    operator fun invoke(url: String): Flow<Resource<String>> = flow {
        // The try is an expression: Loading is emitted inside it, and the Resource it yields is
        // emitted last by this outer call.
        emit(
            try {
                emit(Resource.Loading())
                val html = articleRepository.getHtmlString(url)
                if (html.isNotEmpty()) {
                    Resource.Success(html)
                } else {
                    Resource.Error("No Html Was Returned")
                }
            } catch (e: Exception) {
                Resource.Error(e.message ?: "There was an error")
            }
        )
    }
}
