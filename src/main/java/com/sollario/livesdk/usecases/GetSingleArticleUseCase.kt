package com.sollario.livesdk.usecases

import android.text.TextUtils
import com.google.gson.Gson
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 *
 * Invoke method to call the API with the feed guid and headline of a single article.
 *
 * Return a FLow object that emits either Resource.Success if the article
 * has been found
 * or Resource.Error if there is an error.
 *
 */
class GetSingleArticleUseCase (
    private val api: SollaRioApi,
    ) {
    /**
     * There is no try/catch, so exceptions from the API or Gson reach the collector instead of
     * becoming Error.
     */
    operator fun invoke(feedGuid: String, headline: String): Flow<Resource<ArticlesItem?>> = flow{
        val response = api.getSingleArticle(feedGuid, headline)
        // Every failed step emits the same message, so a collector cannot tell which one failed.
        if (response != null && !response.isJsonNull) {
                val gson = Gson()
                val hits = response.getAsJsonArray("hits")
                if (hits != null && !hits.isEmpty) {
                    // Only the first hit is used, and the article fields are read from its
                    // "_source" object.
                    val json = hits[0]?.asJsonObject?.getAsJsonObject("_source")
                    if(json!=null){
                        val articlesItem: ArticlesItem? = gson.fromJson(json, ArticlesItem::class.java)
                        if (articlesItem != null) {
                            // Missing or empty feed guids fall back to the requested feedGuid, so
                            // the returned item always carries one.
                            if (TextUtils.isEmpty(articlesItem.articleFeedGuid)) {
                                articlesItem.articleFeedGuid = feedGuid
                            }
                            emit(Resource.Success(data = articlesItem))
                        }else{
                            emit(Resource.Error("There was an error"))
                        }
                    }else{
                        emit(Resource.Error("There was an error"))
                    }
                }else{
                    emit(Resource.Error("There was an error"))
                }
        } else {
            emit(Resource.Error("There was an error"))
        }
    }
}
