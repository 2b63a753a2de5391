/*
 * Holds the sub-pager state as Compose state and exposes it read-only, so the UI recomposes
 * whenever it is replaced.
 */
package com.sollario.livesdk.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.sollario.livesdk.data.model.NewsSubsection
import com.sollario.livesdk.screens.live.NewsSubPagerState

class NewsSubSectionsViewModel : ViewModel() {
    private val _state: MutableState<NewsSubPagerState> =
        mutableStateOf(NewsSubPagerState())
    val state: State<NewsSubPagerState> = _state

    fun setViewModelState(subSections: List<NewsSubsection>) {
        // Replaces the whole state, so any other NewsSubPagerState fields go back to their
        // defaults.
        _state.value = NewsSubPagerState(subSections = subSections)
    }
}
