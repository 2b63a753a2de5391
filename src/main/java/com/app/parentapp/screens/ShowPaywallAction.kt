/*
 * When invoked, this callback sets the view model's shownPaywall flag to true.
 */
package com.app.parentapp.screens

import com.app.parentapp.viewmodels.SettingsScreenViewModel

internal class ShowPaywallAction(
	private val viewModel: SettingsScreenViewModel
) : () -> Unit {
	override fun invoke() {
		viewModel.shownPaywall.value = true
	}
}
