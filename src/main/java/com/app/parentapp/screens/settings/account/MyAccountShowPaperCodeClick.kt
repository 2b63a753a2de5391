/*
 * Tap handler that sets the view model's shownPaperCode flag to true; it never sets it back to
 * false.
 */
package com.app.parentapp.screens.settings.account

import com.app.parentapp.viewmodels.SettingsScreenViewModel

class MyAccountShowPaperCodeClick(private val viewModel: SettingsScreenViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.shownPaperCode.value = true
    }
}
