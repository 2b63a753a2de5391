/*
 * Callback that moves from the helper screens to onboarding: it clears the flag that ignores the
 * first showing of onboarding, lets the view model decide from the app config whether the boarding
 * screens appear, records the first load, and hides the helper screens.
 */
package com.app.parentapp.screens.basescreen

import androidx.compose.runtime.MutableState
import com.app.parentapp.viewmodels.SimpleBaseScreenViewModel
import com.sollario.livesdk.appconfig.AppConfig

internal class ShowOnboardingAction(
    private val ignoreFirstShowingOfOnboardingState: MutableState<Boolean>,
    private val viewModelState: MutableState<SimpleBaseScreenViewModel>,
    private val appConfigState: MutableState<AppConfig?>,
    private val showBoardingScreensState: MutableState<Boolean>,
    private val showHelperScreensState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        ignoreFirstShowingOfOnboardingState.value = false
        // This runs before updateFirstLoad, so the check sees the view model's state from before
        // that call.
        showBoardingScreensState.value = viewModelState.value.shouldShowOnBoardingScreens(appConfigState.value)
        viewModelState.value.updateFirstLoad(appConfigState.value)
        showHelperScreensState.value = false
    }
}
