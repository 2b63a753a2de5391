/*
 * Collects page indexes. When one differs from selectedPage, it sends an analytics event for the
 * tab at selectedPage's index. selectedPage itself is never changed here.
 */
package com.app.parentapp.screens

import androidx.compose.runtime.MutableIntState
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsTabPageTracker(
	private val viewModel: SettingsScreenViewModel,
	private val selectedPage: MutableIntState,
) : FlowCollector<Int> {
	override suspend fun emit(page: Int) {
		if (selectedPage.intValue != page) {
			// A null tab list or an out-of-range index gives null, so no event is tracked.
			val tab = viewModel.tabs.value?.getOrNull(selectedPage.intValue)
			if (tab != null) {
				// The match ignores case, so a type such as "UserLogin" sends the my-account
				// event.
				if (!tab.type.lowercase(Locale.getDefault()).contains("login")) {
					viewModel.trackSettingsTabEvent()
				} else {
					viewModel.trackMyAccountScreenEvent()
				}
			}
		}
	}
}
