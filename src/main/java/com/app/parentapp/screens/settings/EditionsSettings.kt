/*
 * Draws the edition reader settings: an optional title, then four labelled switches. Each switch
 * is seeded from a view model getter and reports flips to the matching toggle method. Each row
 * keeps its own switch state, so a getter's value only matters when its row first enters
 * composition. After that, the view model is only written to, never read back.
 */
package com.app.parentapp.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.ui.shared.SettingsSubscreenTitle
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

/**
 * Edition reader settings: fit to width, double page spread, disappearing navigation bar and
 * download as you read, each a switch over the view model's stored value.
 */
@Composable
fun EditionsSettings(settingsScreenViewModel: SettingsScreenViewModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp),
    ) {
        // The subscreen title is drawn only when the view model returns a non-null one.
        settingsScreenViewModel.getSettingSubScreenTitle()?.let { SettingsSubscreenTitle(title = it) }
        EditionsSettingRow("Fit to width", settingsScreenViewModel.getFitToWidthSetting()) {
            settingsScreenViewModel.toggleFitToWidth(it)
        }
        EditionsSettingRow("Double page spread", settingsScreenViewModel.getDpsSetting()) {
            settingsScreenViewModel.toggleDpsMode(it)
        }
        EditionsSettingRow("Hide navigation bars while reading", settingsScreenViewModel.getDisappearNavBarSettings()) {
            settingsScreenViewModel.toggleDisappearNavBarSettings(it)
        }
        EditionsSettingRow("Download as you read", settingsScreenViewModel.getDownloadAsYouReadState()) {
            settingsScreenViewModel.toggleDownloadAsYouRead(it)
        }
    }
}

@Composable
private fun EditionsSettingRow(label: String, initial: Boolean, onChange: (Boolean) -> Unit) {
    // remember keeps the first initial value. If the view model's value later changes while the
    // row stays on screen, the switch is not reset.
    var checked by remember { mutableStateOf(initial) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp, 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium
        )
        // The local state is set before onChange, so the switch moves at once without waiting for
        // the view model to be read again.
        Switch(
            checked = checked,
            onCheckedChange = {
                checked = it
                onChange(it)
            }
        )
    }
    // A divider follows every row, so the four rows give four dividers, the last one under the
    // final switch.
    HorizontalDivider(thickness = 1.dp, color = LocalCustomColorPalette.current.dividerColor)
}
