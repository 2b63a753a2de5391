/*
 * Holds an article repository and exposes an invoke that accepts an article item and returns Unit
 * without using the repository.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.repository.ArticleRepository

class RemoveBookmarkFromArticleUseCase(
    private val articleRepository: ArticleRepository
)
{
    operator fun invoke(articleData: ArticlesItem)
    {
        // Does nothing
    }
}
