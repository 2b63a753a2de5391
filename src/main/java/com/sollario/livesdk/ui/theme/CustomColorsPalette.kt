/*
 * Groups thirty named Compose colors into one immutable data class value, so a whole palette can
 * be built and passed around as a single object. Callers set the fields they need by name and
 * leave the rest at their defaults.
 */
package com.sollario.livesdk.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Every field defaults to Color.Unspecified except transparentColor, which defaults to
 * Color.Transparent. An omitted field therefore stays distinguishable from one that was set. As a
 * data class it gets equals and copy, so a variant can be made with copy(textColor = ...) without
 * restating the other twenty-nine fields.
 */
data class CustomColorsPalette(
    val textColor: Color = Color.Unspecified,
    val inverseTextColor: Color = Color.Unspecified,
    val activePageColor: Color = Color.Unspecified,
    val inActivePageColor: Color = Color.Unspecified,
    val dividerColor: Color = Color.Unspecified,
    val inverseWhiteColor: Color = Color.Unspecified,
    val transparentColor: Color = Color.Transparent,
    val grayIconColor: Color = Color.Unspecified,
    val grayTextColor: Color = Color.Unspecified,
    val iconColor: Color = Color.Unspecified,
    val buttonBackgroundColor: Color = Color.Unspecified,
    val uniqueGrayColor: Color = Color.Unspecified,
    val placeHolderColor: Color = Color.Unspecified,
    val tertiaryColor: Color = Color.Unspecified,
    val disableTabTextColor: Color = Color.Unspecified,
    val iconTintColor: Color = Color.Unspecified,
    val inActiveIconTintColor: Color = Color.Unspecified,
    val checkedSwitchColor: Color = Color.Unspecified,
    val shadowColor: Color = Color.Unspecified,
    val redTextColor: Color = Color.Unspecified,
    val statusBarColor: Color = Color.Unspecified,
    val uniqueBlackColor: Color = Color.Unspecified,
    val secondaryTextColor: Color = Color.Unspecified,
    val secondaryRedTextColor: Color = Color.Unspecified,
    val brandColor: Color = Color.Unspecified,
    val secondaryItemTextColor: Color = Color.Unspecified,
    val primaryIconColor: Color = Color.Unspecified,
    val buttonItemPrimary: Color = Color.Unspecified,
    val appColor1: Color = Color.Unspecified,
    val appColorTextPrimary: Color = Color.Unspecified
)
