/*
 * Renders one settings row in a lazy list and picks the composable and click handler from the
 * item's type string. Version and poweredby rows use VersionItem. Developer options show only in
 * debug mode. Any other type shows only if the view model maps it, so some items render nothing.
 */
package com.app.parentapp.screens

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import com.app.parentapp.viewmodels.SettingsItem
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.appconfig.ThemeSubscriptions

@Composable
internal fun LazyItemScope.SettingsItemContent(
	items: List<SettingsItem>,
	index: Int,
	viewModel: SettingsScreenViewModel,
	themeSubscriptions: ThemeSubscriptions?,
	context: Context,
	isDebugModeState: State<Boolean?>
) {
	// index must be within items, or this throws IndexOutOfBoundsException.
	val item: SettingsItem = items[index]
	if (item.type == "version") {
		VersionItem(
			item,
			viewModel,
			themeSubscriptions,
			VersionItemClicked(viewModel, context),
			PaddingValues(vertical = 16.dp, horizontal = 8.dp)
		)
	} else if (item.type == "poweredby") {
		// Unlike the version row's 16dp, the poweredby row gets 0dp vertical padding and a click
		// that does nothing.
		VersionItem(
			item,
			viewModel,
			themeSubscriptions,
			NoOpItemClick,
			PaddingValues(vertical = 0.dp, horizontal = 8.dp)
		)
	} else {
		if (item.type == "developerOptions") {
			// Developer options are only listed while debug mode is on
			if (isDebugModeState.value == true) {
				Item(
					item,
					viewModel,
					themeSubscriptions,
					DeveloperOptionsItemClicked(viewModel, context)
				)
			}
		} else {
			// An unmapped type emits nothing, so it leaves no row in the list.
			if (viewModel.isSettingMapped(item.type)) {
				Item(
					item,
					viewModel,
					themeSubscriptions,
					MappedItemClicked(viewModel, context)
				)
			}
		}
	}
}
