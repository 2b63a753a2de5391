/*
 * This is the cleanup for a Compose DisposableEffect. On dispose it marks the settings page closed
 * in AppController, but only if the flag reads true.
 */
package com.app.parentapp.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import com.app.parentapp.controllers.AppController

class ResetTopNavigationOnDispose(
	private val resetTopNavigation: State<Boolean?>
) : DisposableEffectResult {
	override fun dispose() {
		// A null or false flag skips the reset.
		if (resetTopNavigation.value == true) {
			AppController.settingsPageOpen(false)
		}
	}
}
