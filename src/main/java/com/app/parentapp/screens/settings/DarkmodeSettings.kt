/*
 * Shows a settings subscreen where the user chooses between following the system theme and forcing
 * dark or light mode. It reads the current mode from the hosting activity when that activity is a
 * MainActivity, and otherwise falls back to SYSTEM. Whether dark colours are currently in effect
 * comes from the LocalIsDarkMode composition local. Each switch change stores the chosen mode
 * through the view model and also writes it to the activity's currentThemeMode, so the two stay in
 * step. The manual dark-mode switch appears only while the system-preference switch is off.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.parentapp.MainActivity
import com.app.parentapp.R
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.ui.shared.SettingsSubscreenDescription
import com.sollario.livesdk.ui.shared.SettingsSubscreenTitle
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.reader_sdk.util.Consts

@Composable
fun DarkmodeSettings(viewModel: SettingsScreenViewModel) {
    val context = LocalContext.current
    // The as? cast gives null for any other context type; then every activity write below is
    // skipped and only the view model receives the new mode.
    val activity = context as? MainActivity
    val themeMode = activity?.currentThemeMode ?: Consts.ThemeMode.SYSTEM
    val isDarkmode = LocalIsDarkMode.current
    // Keyed on themeMode, so this switch state is rebuilt whenever a recomposition reads a
    // different mode from the activity; between such changes it keeps the user's toggling.
    val isSystemMode = remember(themeMode) { mutableStateOf(themeMode == Consts.ThemeMode.SYSTEM) }
    // Seeded from the theme actually shown rather than from themeMode. Under SYSTEM it therefore
    // mirrors what the system currently displays, and it resets whenever that effective theme
    // changes.
    val isDarkModeState = remember(isDarkmode) { mutableStateOf(isDarkmode) }
    Column(modifier = Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        SettingsSubscreenTitle(TranslateString.getTranslation(stringResource(R.string.ps_dark_darkmode)))
        SettingsSubscreenDescription(TranslateString.getTranslation(stringResource(R.string.ps_darkmode_hint)))
        HorizontalDivider(modifier = Modifier.padding(top = 16.dp), thickness = 2.dp, color = LocalCustomColorPalette.current.dividerColor)
        Row(modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(text = TranslateString.getTranslation(stringResource(R.string.ps_dark_system_preference)), fontSize = 16.sp, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
            Switch(
                checked = isSystemMode.value,
                onCheckedChange = {
                    isSystemMode.value = it
                    if(it) {
                        viewModel.setDarkMode(Consts.ThemeMode.SYSTEM);
                        if(activity != null){activity.currentThemeMode = Consts.ThemeMode.SYSTEM}
                    }else{
                        // Turning off the system preference pins the theme currently shown as the
                        // explicit mode. For example, if the system is dark at that moment, DARK
                        // is stored.
                        if(isDarkModeState.value){
                            viewModel.setDarkMode(Consts.ThemeMode.DARK);
                            if(activity != null){activity.currentThemeMode = Consts.ThemeMode.DARK}
                        }else{
                            viewModel.setDarkMode(Consts.ThemeMode.LIGHT);
                            if(activity != null){activity.currentThemeMode = Consts.ThemeMode.LIGHT}
                        }
                    }
                }
            )
        }
        // The manual row is only composed while not following the system, so DARK or LIGHT can be
        // chosen here only after the first switch is turned off.
        if (!isSystemMode.value) {
            HorizontalDivider(modifier = Modifier.padding(top = 16.dp), thickness = 2.dp, color = LocalCustomColorPalette.current.dividerColor)
            Row(modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(text = TranslateString.getTranslation(stringResource(R.string.ps_dark_darkmode)), fontSize = 16.sp, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                Switch(
                    checked = isDarkModeState.value,
                    onCheckedChange = {
                        isDarkModeState.value = it
                        if(isDarkModeState.value){
                            viewModel.setDarkMode(Consts.ThemeMode.DARK);
                            if(activity != null){activity.currentThemeMode = Consts.ThemeMode.DARK}
                        }else{
                            viewModel.setDarkMode(Consts.ThemeMode.LIGHT);
                            if(activity != null){activity.currentThemeMode = Consts.ThemeMode.LIGHT}
                        }
                    }
                )
            }
        }
    }
}
