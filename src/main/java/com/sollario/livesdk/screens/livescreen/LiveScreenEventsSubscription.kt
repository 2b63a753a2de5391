/*
 * Suspend function that collects the view model's sharedFlow with a LiveScreenEventCollector built
 * from the held callback, snackbar host and cancel-action state. The call suspends while
 * collection runs and returns only when collection stops.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import kotlinx.coroutines.CoroutineScope

internal class LiveScreenEventsSubscription(
    private val viewModel: LiveScreenViewModel,
    private val selectedItem: (String, String, String, Int, Int, Int, String, String, Boolean) -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val currentCancelAction: MutableState<(() -> Unit)?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Collecting a shared flow never completes
        viewModel.sharedFlow.collect(
            LiveScreenEventCollector(
                selectedItem = selectedItem,
                snackbarHostState = snackbarHostState,
                viewModel = viewModel,
                currentCancelAction = currentCancelAction,
            ),
        )
    }
}
