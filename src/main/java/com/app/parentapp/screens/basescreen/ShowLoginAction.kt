/*
 * Callback that moves from the helper screens to login: it sets the flag to ignore the first
 * showing of onboarding, records the first load, marks that the user came from the helper screens,
 * asks the view model to show login, and hides the helper screens.
 */
package com.app.parentapp.screens.basescreen

import androidx.compose.runtime.MutableState
import com.app.parentapp.viewmodels.PaymentsViewModel
import com.app.parentapp.viewmodels.SimpleBaseScreenViewModel
import com.sollario.livesdk.appconfig.AppConfig

internal class ShowLoginAction(
    private val ignoreFirstShowingOfOnboardingState: MutableState<Boolean>,
    private val viewModelState: MutableState<SimpleBaseScreenViewModel>,
    private val appConfigState: MutableState<AppConfig?>,
    private val wasFromHelperScreensState: MutableState<Boolean>,
    private val showHelperScreensState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        ignoreFirstShowingOfOnboardingState.value = true
        viewModelState.value.updateFirstLoad(appConfigState.value)
        wasFromHelperScreensState.value = true
        (viewModelState.value as PaymentsViewModel).showLogin()
        showHelperScreensState.value = false
    }
}
