/*
 * Looks up an entry in the view model's article list, first by headline and then by the passed
 * item's uniqueID. If one is found, it emits a single-article navigation event on the view model's
 * shared flow. The event carries the found entry's id and section, plus a category that falls back
 * to the section when blank. It also carries the passed item serialized to JSON.
 */
package com.sollario.livesdk.viewmodels

import com.google.gson.Gson
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.ScreenEvents

internal class ArticleClickedByHeadlineNavigator(
    private val viewModel: BookmarkArticlesViewModel,
    private val articleHeadline: String,
    private val article: ArticlesItem?,
    private val feedGuid: String,
) {

    suspend operator fun invoke() {
        // toList copies the list, so both searches scan the same contents.
        val articleInfo = viewModel.articlesList.toList()
        // Match by headline first, then fall back to the article id
        (articleInfo.find {
            it.articleHeadline == articleHeadline
        } ?: articleInfo.find {
            it.articleId == article?.uniqueID
        })?.let { foundArticle ->
            val category = foundArticle.category?.let {
                // A blank category takes the section name, so " " with section Sports gives
                // Sports; a null category, or a null section in that case, ends as "".
                if (it.isBlank()) foundArticle.sectionName else it
            } ?: ""
            // Serializes the passed item, not the matched entry, so a null item gives the JSON
            // text null.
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
