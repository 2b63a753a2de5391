/*
 * Wraps one feed's article fetch in a cold Flow of Resource states, emitting Loading first and
 * then either Success or Error. Success is emitted only when the result holds at least one
 * article. Any Exception thrown during the fetch becomes an Error instead of escaping to the
 * collector.
 */
package com.sollario.livesdk.usecases

import android.util.Log
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticleRepository
import com.sollario.livesdk.repository.ArticlesResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetArticlesForFeedUseCase(private val repository: ArticleRepository) {

     operator fun invoke(feedGuid: String): Flow<Resource<ArticlesResult>> = flow{
         try {
            emit(Resource.Loading())
            val articlesList = repository.getArticlesForFeed(feedGuid)
            // An empty articles list is reported as an Error, so collectors never get a Success
            // with no articles.
            if (articlesList.articles.isNotEmpty()) {
                Log.v("FEEDS FETCHED" ,"GetArticlesForFeedUseCase ${feedGuid}")
                emit(Resource.Success<ArticlesResult>(articlesList))
            } else {
                emit(Resource.Error<ArticlesResult>("No articles were returned"))
            }
        } catch (e: Exception) {
            // An exception with a null message falls back to a generic Error text.
            e.message?.let {
                emit(Resource.Error<ArticlesResult>(it))
            } ?: emit(Resource.Error<ArticlesResult>("There was an error"))
        }
    }
}
