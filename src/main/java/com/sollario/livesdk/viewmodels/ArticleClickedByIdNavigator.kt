/*
 * Finds the first entry in the view model's article list whose articleId equals the given id and
 * emits a single-article navigation event for it on the view model's shared flow. Category falls
 * back to the section name when blank, and no match emits nothing.
 */
package com.sollario.livesdk.viewmodels

import com.google.gson.Gson
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.ScreenEvents

internal class ArticleClickedByIdNavigator(
    private val viewModel: BookmarkArticlesViewModel,
    private val articleId: String,
    private val article: ArticlesItem?,
    private val feedGuid: String,
) {
    suspend operator fun invoke() {
        // Searches the view model's list directly rather than a copy, unlike the headline lookup.
        viewModel.articlesList.find {
            it.articleId == articleId
        }?.let { foundArticle ->
            val category = foundArticle.category?.let {
                if (it.isBlank()) foundArticle.sectionName else it
            } ?: ""
            // The JSON comes from the passed item, which may be null, rather than from the matched
            // entry.
            val articleInfoJson = Gson().toJson(article)
            viewModel._sharedFlow.emit(
                ScreenEvents.NavigateToSingleArticle(
                    foundArticle.articleId,
                    articleInfoJson,
                    foundArticle.sectionName,
                    category,
                    true,
                    feedGuid
                )
            )
        }
    }
}
