/*
 * Loads the articles of one feed into Compose state for the UI to observe. The use case's flow is
 * collected in viewModelScope, and each emission replaces the whole ArticleListState. Loading sets
 * isLoading, Success sets the articles, Error sets its message, and a thrown exception sets a
 * fixed error text.
 */
package com.sollario.livesdk.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.screens.live.ArticleListState
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetArticlesForFeedUseCase
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ArticleListViewModel(
    private val getArticlesForFeedUseCase: GetArticlesForFeedUseCase,
    private val bookmarkArticleUsecase: BookmarkArticleUsecase
) : ViewModel() {

    /**
     * Only this class writes _state, and state exposes it read-only, so assigning a new value
     * triggers recomposition.
     */
    private val _state: MutableState<ArticleListState> = mutableStateOf(ArticleListState())
    val state: State<ArticleListState> = _state


    fun getArticlesForSubSection(
        feedGuid: String
    ) {
        // Each call starts its own collection, which ends when the view model is cleared.
        getArticlesForFeedUseCase(
            feedGuid = feedGuid
        ).catch {
            _state.value = ArticleListState(
                error = "There was an error getting the articles"
            )
        }.onEach {
            if (it is Resource.Success) {
                // A null payload gives an empty list rather than an error.
                _state.value = ArticleListState(articles = it.data?.articles ?: emptyList())
            } else if (it is Resource.Error) {
                _state.value = ArticleListState(
                    error = it.message ?: "There was an error getting the articles"
                )
            } else if (it is Resource.Loading) {
                _state.value = ArticleListState(isLoading = true)
            }
        }.launchIn(viewModelScope)
    }
}
