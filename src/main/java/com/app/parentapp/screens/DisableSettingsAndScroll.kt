/*
 * Switches the settings screen to its Disabled display state, then moves the pager without
 * animation to the page index stored in selectedPage.
 */
package com.app.parentapp.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import com.app.parentapp.screens.settings.SettingsDisplayState
import com.app.parentapp.viewmodels.SettingsScreenViewModel

internal suspend fun disableSettingsAndScroll(
	viewModel: SettingsScreenViewModel,
	pagerState: PagerState,
	selectedPage: MutableIntState,
) {
	viewModel.setDisplayState(SettingsDisplayState.Disabled)
	// scrollToPage suspends, so this must run inside a coroutine.
	pagerState.scrollToPage(selectedPage.intValue, 0f)
}
