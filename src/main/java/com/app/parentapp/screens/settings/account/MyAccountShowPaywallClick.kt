/*
 * Tap handler that sets the view model's shownPaywall flag to true; it never sets it back to
 * false.
 */
package com.app.parentapp.screens.settings.account

import com.app.parentapp.viewmodels.SettingsScreenViewModel

class MyAccountShowPaywallClick(private val viewModel: SettingsScreenViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.shownPaywall.value = true
    }
}
