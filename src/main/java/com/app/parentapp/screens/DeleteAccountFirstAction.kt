/*
 * When invoked, this callback calls the view model's deleteAccount and passes it the stored
 * Context.
 */
package com.app.parentapp.screens

import android.content.Context
import com.app.parentapp.viewmodels.SettingsScreenViewModel

internal class DeleteAccountFirstAction(
	private val viewModel: SettingsScreenViewModel,
	private val context: Context
) : () -> Unit {
	override fun invoke() {
		viewModel.deleteAccount(context)
	}
}
