/*
 * Declares the composition locals through which the live screens read their colour palette and
 * dark-mode flag, and defines the light and dark palettes. Without a provider, screens get the
 * light palette and dark mode off. Each local is also exposed under a lower-case name that points
 * to the same object, so a value provided through either name is seen through the other.
 */
package com.sollario.livesdk.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// The palette and dark-mode flag that the host theme provides to the live screens.
val LocalCustomColorPalette: ProvidableCompositionLocal<CustomColorsPalette> =
    staticCompositionLocalOf { lightCustomColorsPalette }

// The host provides through this name; it is the same local.
@get:JvmName("getLowerLocalCustomColorPalette")
val localCustomColorPalette: ProvidableCompositionLocal<CustomColorsPalette> = LocalCustomColorPalette

/**
 * A static local: a change in its provided value recomposes the whole providing subtree instead of
 * only the reads. It defaults to false.
 */
val LocalIsDarkMode: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }

/**
 * Without the JvmName, localIsDarkMode and LocalIsDarkMode would both compile to a getter named
 * getLocalIsDarkMode and clash.
 */
@get:JvmName("getLowerLocalIsDarkMode")
val localIsDarkMode: ProvidableCompositionLocal<Boolean> = LocalIsDarkMode

/**
 * Light palette: dark text and icons, white for the inverse text and the status bar. It is also
 * the default of LocalCustomColorPalette, so it applies wherever no palette is provided.
 */
val lightCustomColorsPalette = CustomColorsPalette(
    textColor = darkTextColor,
    inverseTextColor = Color.White,
    activePageColor = darkTextColor,
    inActivePageColor = darkSecondaryColor,
    dividerColor = lightBgColor,
    inverseWhiteColor = Color.White,
    grayIconColor = darkSecondaryColor,
    grayTextColor = darkSecondaryColor,
    iconColor = darkIconColor,
    buttonBackgroundColor = lightSecondaryColor,
    uniqueGrayColor = lightBgColor,
    placeHolderColor = lightBgColor,
    tertiaryColor = tertiaryColor,
    disableTabTextColor = darkSecondaryColor,
    iconTintColor = darkIconColor,
    inActiveIconTintColor = darkSecondaryColor,
    checkedSwitchColor = darkIconColor,
    shadowColor = Color(0x33000000),
    redTextColor = lightRedColor,
    statusBarColor = Color.White,
    uniqueBlackColor = Color.Black,
    secondaryTextColor = darkSecondaryColor,
    secondaryRedTextColor = lightRedColor,
    brandColor = darkIconColor,
    secondaryItemTextColor = darkSecondaryColor,
    primaryIconColor = darkIconColor,
    buttonItemPrimary = darkIconColor,
    appColor1 = darkIconColor,
    appColorTextPrimary = Color.White
)

/**
 * Dark palette: swaps the text and inverse colours and uses white for icons, tints and the brand
 * colour. It takes effect only where a provider supplies it.
 */
val darkCustomColorsPalette = CustomColorsPalette(
    textColor = Color.White,
    inverseTextColor = darkTextColor,
    activePageColor = Color.White,
    inActivePageColor = darkSecondaryColor,
    dividerColor = darkSecondaryColor,
    inverseWhiteColor = darkTextColor,
    grayIconColor = darkSecondaryColor,
    grayTextColor = lightBgColor,
    iconColor = Color.White,
    buttonBackgroundColor = darkIconColor,
    uniqueGrayColor = darkSecondaryColor,
    placeHolderColor = darkSecondaryColor,
    tertiaryColor = darkSecondaryColor,
    disableTabTextColor = darkSecondaryColor,
    iconTintColor = Color.White,
    inActiveIconTintColor = darkSecondaryColor,
    checkedSwitchColor = Color.White,
    shadowColor = Color(0x66000000),
    redTextColor = darkRedColor,
    statusBarColor = darkBgColor,
    uniqueBlackColor = Color.Black,
    secondaryTextColor = lightBgColor,
    secondaryRedTextColor = darkRedColor,
    brandColor = Color.White,
    secondaryItemTextColor = lightBgColor,
    primaryIconColor = Color.White,
    buttonItemPrimary = Color.White,
    appColor1 = lightSecondaryColor,
    appColorTextPrimary = darkTextColor
)
