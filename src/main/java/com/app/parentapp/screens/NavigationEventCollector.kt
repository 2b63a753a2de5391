/*
 * Collects screen events and acts only on Navigate events, which pass their route to the
 * NavController. ShowSnackbar and all other events are ignored.
 */
package com.app.parentapp.screens

import androidx.navigation.NavController
import com.sollario.livesdk.presentation.ScreenEvents
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationEventCollector(
	private val navController: NavController,
) : FlowCollector<ScreenEvents> {
	override suspend fun emit(event: ScreenEvents) {
		when (event) {
			is ScreenEvents.ShowSnackbar -> Unit
			is ScreenEvents.Navigate -> navController.navigate(event.route)
			else -> Unit
		}
	}
}
