package com.app.parentapp.screens.basescreen

import androidx.compose.runtime.MutableState
import com.app.parentapp.viewmodels.SimpleBaseScreenViewModel
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent

/**
 * Load base screen configuration, set up SKUs and dispatch ready event
 */
internal suspend fun loadBaseScreen(
    viewModel: MutableState<SimpleBaseScreenViewModel>,
    isReady: MutableState<Boolean>
) {
    // The config is fetched before the SKUs are set up, and this call suspends until it completes.
    viewModel.value.getAppConfig()

    viewModel.value.setupSkus()

    // This is set before the event is sent, so listeners see the ready state.
    isReady.value = true

    // Notify listeners that the base screen is ready
    ActionEventBus.sendActionEvent(ActionEvent("baseScreenReady"))
}
