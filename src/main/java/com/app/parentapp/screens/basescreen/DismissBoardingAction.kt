/*
 * Callback taking a String, which it ignores, that records the first load on the current view
 * model with the current app config and then hides both the helper and the boarding screens.
 */
package com.app.parentapp.screens.basescreen

import androidx.compose.runtime.MutableState
import com.app.parentapp.viewmodels.SimpleBaseScreenViewModel
import com.sollario.livesdk.appconfig.AppConfig

internal class DismissBoardingAction(
    private val viewModelState: MutableState<SimpleBaseScreenViewModel>,
    private val appConfigState: MutableState<AppConfig?>,
    private val showHelperScreensState: MutableState<Boolean>,
    private val showBoardingScreensState: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // The view model and config are read from their states at call time, so whichever
        // instances they hold then are used.
        viewModelState.value.updateFirstLoad(appConfigState.value)
        showHelperScreensState.value = false
        showBoardingScreensState.value = false
    }
}
