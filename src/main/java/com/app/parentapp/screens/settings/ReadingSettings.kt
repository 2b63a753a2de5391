/*
 * Renders a reading-preferences subscreen that offers two options, a live feed and a paper
 * edition, each as a labelled switch with a hint text below it. On first composition it starts the
 * view model's shared-preference observation, then reads the view model's readerPref LiveData as
 * Compose state. Each switch is checked when that state equals the matching NavigationItem type.
 * Both switches call the same updateReadingPrefs method and pass it no value, so the view model
 * decides the new preference. Labels go through TranslateString, and a label whose translation is
 * null is not drawn.
 */
package com.app.parentapp.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.parentapp.R
import com.app.parentapp.navigation.NavigationItem
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.ui.shared.SettingsSubscreenDescription
import com.sollario.livesdk.ui.shared.SettingsSubscreenTitle
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

/**
 * isFromOnboarding defaults to true; passing false or null takes the branch that may use a title
 * stored in the view model.
 */
@Composable
fun ReadingSettings(
    settingsScreenViewModel: SettingsScreenViewModel,
    title: String,
    description: String, isFromOnboarding: Boolean? = true,
) {
    // LaunchedEffect keyed on Unit runs once when this composable enters composition and does not
    // rerun on recomposition, so observation is started once per visit to the screen.
    LaunchedEffect(Unit) {
        settingsScreenViewModel.observeSharedPreferences()
    }
    // observeAsState without an initial value yields null until readerPref has emitted, and the
    // switches compare against that value as is.
    val state = settingsScreenViewModel.readerPref.observeAsState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp),
    ) {
        // If the translation of the resource string is null, no title is drawn in either mode.
        TranslateString.getTranslation(stringResource(R.string.ps_ReadingSettings_select_preferences))
            ?.let { labelText ->
                if (isFromOnboarding == true) {
                    SettingsSubscreenTitle(
                        title = labelText
                    )
                } else {
                    // Outside onboarding, a non-null title from getSettingSubScreenTitle replaces
                    // the translated label; the method is called twice, and the !! relies on the
                    // second call also returning non-null.
                    SettingsSubscreenTitle(
                        title = if (settingsScreenViewModel.getSettingSubScreenTitle() == null) labelText else settingsScreenViewModel.getSettingSubScreenTitle()!!
                    )
                }

            }


        // An empty description, for example "", falls back to the translation of the key
        // readingPreferencesDescription; any non-empty description is shown unchanged.
        SettingsSubscreenDescription(
            text = if (description.length == 0) TranslateString.getTranslation("readingPreferencesDescription")
                else description
        )
        HorizontalDivider(
            modifier = Modifier.padding(top = 16.dp),
            thickness = 2.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )


        // First option block, for live news; its layout matches the paper block below except for
        // vertical padding.
        Column(modifier = Modifier.padding(8.dp, 0.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.live_icon),
                        contentDescription = "",
                        modifier = Modifier.padding(8.dp, 0.dp).size(16.dp),
                        tint = LocalCustomColorPalette.current.iconColor
                    )

                    TranslateString.getTranslation(stringResource(R.string.ps_live_news))
                        ?.let { labelText ->
                            Text(
                                text = labelText,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                }
                // onCheckedChange ignores the boolean it receives. The checked state is derived
                // only from readerPref, so the switch changes appearance only after the view model
                // updates that LiveData.
                Switch(
                    checked = state.value == NavigationItem.Live.type,
                    onCheckedChange = {
                        settingsScreenViewModel.updateReadingPrefs()
                    }
                )


            }
            // minLines 2 and maxLines 4 keep the hint between two and four lines tall, whatever
            // the translated text length.
            TranslateString.getTranslation(stringResource(R.string.ps_show_only_the_topics_you_care))
                ?.let { labelText ->
                    Text(
                        text = labelText,
                        fontSize = 14.sp,
                        style = MaterialTheme.typography.bodySmall,
                        minLines = 2,
                        maxLines = 4
                    )
                }
        }

        // Second option block, for the paper edition, with 16dp of vertical padding that separates
        // it from the live block.
        Column(modifier = Modifier.padding(8.dp, 16.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.editions_icon),
                        contentDescription = "",
                        modifier = Modifier.padding(8.dp, 0.dp).size(16.dp),
                        tint = LocalCustomColorPalette.current.iconColor
                    )

                    TranslateString.getTranslation(stringResource(R.string.ps_paper))
                        ?.let { labelText ->
                            Text(
                                text = labelText,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                }
                // This switch calls the same updateReadingPrefs as the live switch, so the
                // resulting preference depends on the view model's logic, not on which switch was
                // touched.
                Switch(
                    checked = state.value == NavigationItem.Editions.type,
                    onCheckedChange = {
                        settingsScreenViewModel.updateReadingPrefs()
                    },
                )


            }
            TranslateString.getTranslation(stringResource(R.string.ps_a_digital_version_of_printed_newspaper_hint))
                ?.let { labelText ->
                    Text(
                        text = labelText,
                        fontSize = 14.sp,
                        style = MaterialTheme.typography.bodySmall,
                        minLines = 2,
                        maxLines = 4
                    )
                }
        }

    }
}
