/*
 * Callback that moves from the helper screens to the paywall: it sets the flag to ignore the first
 * showing of onboarding, records the first load, sets the view model's shownPaywall state to true,
 * and hides the helper screens.
 */
package com.app.parentapp.screens.basescreen

import androidx.compose.runtime.MutableState
import com.app.parentapp.viewmodels.SimpleBaseScreenViewModel
import com.sollario.livesdk.appconfig.AppConfig

internal class ShowPaywallAction(
    private val ignoreFirstShowingOfOnboardingState: MutableState<Boolean>,
    private val viewModelState: MutableState<SimpleBaseScreenViewModel>,
    private val appConfigState: MutableState<AppConfig?>,
    private val showHelperScreensState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        ignoreFirstShowingOfOnboardingState.value = true
        viewModelState.value.updateFirstLoad(appConfigState.value)
        viewModelState.value.shownPaywall.value = true
        showHelperScreensState.value = false
    }
}
