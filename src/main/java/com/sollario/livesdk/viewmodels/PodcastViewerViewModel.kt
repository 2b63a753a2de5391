/*
 * Holds the podcast viewer screen's state and forwards one-off navigation events. getPodcastData
 * collects the use case's resource flow in viewModelScope and swaps in a new state on each
 * emission. Episode presses arrive through a global SDK LiveData and are re-emitted on sharedFlow.
 * The observer is attached in init and must be detached in onCleared.
 */
package com.sollario.livesdk.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.screens.podcast.PodcastEpisodeData
import com.sollario.livesdk.screens.podcast.PodcastViewerState
import com.sollario.livesdk.usecases.GetPodcastDataUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PodcastViewerViewModel(
    private val getPodcastDataUseCase: GetPodcastDataUseCase
) : ViewModel(){

    /**
     * Default settings mean no replay and no buffer, so a navigation event emitted while nothing
     * collects sharedFlow is lost.
     */
    private val _sharedFlow = MutableSharedFlow<ScreenEvents>()
    val sharedFlow: SharedFlow<ScreenEvents> = _sharedFlow.asSharedFlow()

    private val _podcastViewerState: MutableState<PodcastViewerState> =
        mutableStateOf(PodcastViewerState())
    var podcastViewerState: State<PodcastViewerState> = _podcastViewerState

    // Forward episode selections from the SDK as navigation events
    private val episodePressedObserver = Observer<PodcastEpisodeData> { data ->
            viewModelScope.launch {
                _sharedFlow.emit(
                    ScreenEvents.NavigateToPodcastEpisodeViewer(
                        data.id,
                        data.title,
                        data.podcastImageUrl
                    )
                )
            }
        }

    init {
        // observeForever is not tied to any lifecycle, so the SDK keeps a reference to this view
        // model until removeObserver runs.
        SollaRioSdk.podcastEpisodePressedEvent.observeForever(episodePressedObserver)
    }

    override fun onCleared() {
        // Without this removal, the observer would keep firing and emitting after the view model
        // is cleared.
        SollaRioSdk.podcastEpisodePressedEvent.removeObserver(episodePressedObserver)
        super.onCleared()
    }

    fun getPodcastData() {
        // Each call starts another collection, so calling twice leaves two collectors writing the
        // same state.
        getPodcastDataUseCase.invoke().onEach { resource ->
            when (resource) {
                is Resource.Success -> {
                    // Each branch builds a fresh state, so loading and error from the previous
                    // emission are reset; null data shows as an empty list.
                    _podcastViewerState.value = PodcastViewerState(
                        podcasts = resource.data ?: emptyList()
                    )
                }
                is Resource.Error -> {
                    _podcastViewerState.value = PodcastViewerState(
                        error = resource.message ?: "An unexpected error happened"
                    )
                }
                is Resource.Loading -> {
                    // Loading also clears any podcasts shown before.
                    _podcastViewerState.value = PodcastViewerState(isLoading = true)
                }
            }
        }.launchIn(viewModelScope)
    }
}
