/*
 * Draws the search screen's centered top app bar with a translated title, a back button and,
 * optionally, a date-picker button with a "clear" label beside it. Background, title and icon
 * colors come from the optional header config, but theme colors are used whenever dark mode is on
 * or the configured value is empty. Bar height is derived from the current screen width through
 * Util. Taps reach the caller only through the three callbacks: onClose for the back arrow,
 * onClear for the label and onDatePickerClick for the picker icon.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.translation.TranslateString

/**
 * A null datePickerIcon drops the whole actions row, so the clear label is hidden too, even when
 * isDateFilterApplied is true.
 */
@Composable
fun SearchScreenTopBar(
    config: AppConfig?,
    datePickerIcon: ImageVector? = null,
    isDateFilterApplied: Boolean = false,
    onClose: () -> Unit,
    onClear: () -> Unit,
    onDatePickerClick: () -> Unit
) {
    // A null config or header collapses to an empty string, which the later isEmpty and isNotEmpty
    // checks treat as no custom color, so a theme color is used instead.
    val appNavBarBGColor = config?.header?.backgroundcolor ?: ""
    val appNavBarButtonColor = config?.header?.buttoncolor ?: ""
    val configuration = LocalConfiguration.current
    // Keyed on the configuration, so the width is only re-read when the configuration object
    // changes, such as on rotation.
    val screenWidth = remember(configuration) { configuration.screenWidthDp.dp }
    // Recomputed only when the width changes; the raw dp number is passed, so a 360dp screen
    // passes 360f.
    val appNavBarHeight = remember(screenWidth) { Util().calculateAppNavBarHeight(screenWidth.value) }
    val darkMode = LocalIsDarkMode.current
    // Dark mode takes priority over a configured background, so the header color only applies in
    // light mode.
    val appNavBarColours = TopAppBarDefaults.centerAlignedTopAppBarColors(
        containerColor = if (darkMode || appNavBarBGColor.isEmpty())
            MaterialTheme.colorScheme.background
        else Util().stringToColor(appNavBarBGColor),
        titleContentColor = LocalCustomColorPalette.current.textColor
    )

    CenterAlignedTopAppBar(
        title = {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // When no translation is found for "search", no title text is drawn, but the
                // centering Box is still laid out.
                val translatedString = TranslateString.getTranslation("search")
                if (translatedString != null) {
                    Text(
                        text = translatedString,
                        modifier = Modifier.padding(4.dp),
                        color = if (LocalIsDarkMode.current) MaterialTheme.colorScheme.primary else {
                            // In light mode the configured button color is reused for the title
                            // text, so title and icons share one color.
                            if (appNavBarButtonColor.isNotEmpty()) Util().stringToColor(appNavBarButtonColor)
                            else MaterialTheme.colorScheme.primary
                        },
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
        },
        modifier = Modifier.height(appNavBarHeight),
        navigationIcon = {
            IconButton(
                onClick = onClose,
                modifier = Modifier.padding(start = 8.dp)
            ) {
                // The tint follows the same rule as the title, but it falls back to the palette's
                // icon tint rather than the theme primary color.
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.back_arrow),
                    contentDescription = "Back Arrow",
                    tint = if (LocalIsDarkMode.current) LocalCustomColorPalette.current.iconTintColor else {
                        if (appNavBarButtonColor.isNotEmpty()) Util().stringToColor(appNavBarButtonColor)
                        else LocalCustomColorPalette.current.iconTintColor
                    }
                )
            }
        },
        actions = {
            datePickerIcon?.let {
                // Composed only for a non-null icon, which is available inside as it.
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    if (isDateFilterApplied) {
                        // The lookup key here is the resolved string resource, whereas the title
                        // passes the literal "search".
                        val translatedString = TranslateString.getTranslation(stringResource(id = R.string.clear))
                        if (translatedString != null) {
                            Text(
                                text = translatedString,
                                modifier = Modifier
                                    .align(Alignment.CenterVertically).padding(start = 20.dp)
                                    .clickable { onClear() },
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.labelSmall.copy(
                                    fontWeight = FontWeight.Normal, fontSize = 13.sp,
                                    lineHeight = 17.sp, letterSpacing = 0.sp
                                )
                            )
                        }
                    }

                    // Turning off minimum interactive size enforcement lets this IconButton keep
                    // its natural size instead of being padded out to the default touch target.
                    // The override applies only to content inside this provider.
                    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                        IconButton(
                            onClick = onDatePickerClick,
                            modifier = Modifier.padding(end = 8.dp)
                        ) {
                            // The tint uses the same dark-mode and configured-color rule as the
                            // back arrow, so both icons always match.
                            Icon(
                                imageVector = it,
                                contentDescription = "Date picker",
                                tint = if (LocalIsDarkMode.current) LocalCustomColorPalette.current.iconTintColor else {
                                    if (appNavBarButtonColor.isNotEmpty()) Util().stringToColor(appNavBarButtonColor)
                                    else LocalCustomColorPalette.current.iconTintColor
                                }
                            )
                        }
                    }
                }
            }
        },
        colors = appNavBarColours
    )
}
