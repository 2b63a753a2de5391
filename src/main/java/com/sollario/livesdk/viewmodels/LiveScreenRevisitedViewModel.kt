/*
 * Holds the live screen's UI state as Compose state and fills it from the news-sections use case.
 * Calling getNewsSections collects the use case's flow, and each emitted Resource replaces the
 * whole state that the UI reads through state.
 */
package com.sollario.livesdk.viewmodels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.screens.live.LiveScreenState
import com.sollario.livesdk.usecases.GetNewsSectionsUseCase

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LiveScreenRevisitedViewModel(
    val sdkAudioHelper: SDKAudioHelper,
    private val getNewsSectionsUseCase: GetNewsSectionsUseCase
) :
    ViewModel() {
    private val _liveScreenState = mutableStateOf(LiveScreenState())
    var state: State<LiveScreenState> = _liveScreenState



    /**
     * Returns right after launching the collection, which runs in viewModelScope and is cancelled
     * when the ViewModel is cleared.
     */
    suspend fun getNewsSections() {
        getNewsSectionsUseCase.invoke().onEach { result ->
            when (result) {
                is Resource.Success -> {
                    // Each result builds a fresh LiveScreenState, so fields not passed take their
                    // defaults; null data becomes an empty list.
                    _liveScreenState.value = LiveScreenState(
                        sections = result.data ?: listOf()
                    )
                }

                is Resource.Error -> {

                    // A null message falls back to a fixed text.
                    _liveScreenState.value = LiveScreenState(
                        error = result.message ?: "There was an error getting the sections"
                    )
                }

                is Resource.Loading -> {

                    _liveScreenState.value = LiveScreenState(
                        isLoading = true
                    )
                }
            }
        }.launchIn(viewModelScope)
    }
}
