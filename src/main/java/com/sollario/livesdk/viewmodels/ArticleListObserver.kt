/*
 * Mirrors an article-list resource into the given LiveData: success publishes its list, or an
 * empty list when data is null, while loading and error both publish an empty list.
 */
package com.sollario.livesdk.viewmodels

import android.util.Log
import androidx.lifecycle.MediatorLiveData
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource

internal class ArticleListObserver(
    private val liveData: MediatorLiveData<List<ArticlesItem>>
) : (Resource<List<ArticlesItem>>) -> Unit {
    override fun invoke(value: Resource<List<ArticlesItem>>) {
        when (value) {
            is Resource.Success -> liveData.value = value.data ?: emptyList()
            is Resource.Error -> {
                // Observers cannot tell an error from an empty result.
                liveData.value = emptyList()
                Log.e("ArticleViewerViewModel", "Error fetching articles: ${value.message}")
            }
            is Resource.Loading -> liveData.value = emptyList()
        }
    }
}
