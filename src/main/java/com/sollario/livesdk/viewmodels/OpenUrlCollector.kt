/*
 * Collects article-load results for a web request and turns each into an action on the view model.
 * Errors reopen the request URL, Loading does nothing, and Success emits a navigation event on the
 * view model's shared flow.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import android.webkit.WebResourceRequest
import com.google.gson.Gson
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ScreenEvents
import kotlinx.coroutines.flow.FlowCollector

private class OpenUrlCollector(private val viewModel: ArticleViewerViewModel, private val request: WebResourceRequest,private val context: Context): FlowCollector<Resource<ArticlesItem>?> {
    override suspend fun emit(value: Resource<ArticlesItem>?) {
        if (value is Resource.Error)
        {
            // Fall back to opening the original URL when the article could not be loaded
            viewModel.openUrl(request.url.toString(), context)
        }else if (value is Resource.Loading){


        }else if (value is Resource.Success){
            value.data?.let {
                // A Success with null data or no articleId emits nothing. Otherwise the whole item
                // is serialized with Gson so the event carries it as a string.
                it.articleId?.let{ id ->
                    val itemString = Gson().toJson(it)
                    // A null item category becomes a single space.
                    viewModel._sharedFlow.emit(ScreenEvents.NavigateToSingleArticle(id, itemString, it.category ?: " ", viewModel.category, false, viewModel.feedGuid))
                }

            }
        }
    }

}
