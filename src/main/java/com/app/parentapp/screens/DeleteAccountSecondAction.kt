/*
 * Behaves the same as the first delete action: invoking it calls deleteAccount with the held
 * Context.
 */
package com.app.parentapp.screens

import android.content.Context
import com.app.parentapp.viewmodels.SettingsScreenViewModel

internal class DeleteAccountSecondAction(
	private val viewModel: SettingsScreenViewModel,
	private val context: Context
) : () -> Unit {
	override fun invoke() {
		viewModel.deleteAccount(context)
	}
}
