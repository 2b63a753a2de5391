/*
 * Forgot-password tap handler that calls the view model's passwordReset with no arguments.
 */
package com.app.parentapp.screens.settings.account

import com.app.parentapp.viewmodels.SettingsScreenViewModel

class MyAccountForgotPasswordClick(private val viewModel: SettingsScreenViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.passwordReset()
    }
}
