/*
 * Parcelable theme description holding font names, colour strings and nested theme objects; every
 * field defaults to null except useinvertedribboncolors, which defaults to false.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code, so each nested type must be one it can write.
 */
@Parcelize
data class Theme(
	val primaryfont : String? = null,
	val secondaryfont : String? = null,
	val darkfontsandicons : Boolean? = null,
	val secondarycolor : String? = null,
	val primarycolor : String? = null,
	val brandcolor : String? = null,
	val ribbontheme : RibbonTheme? = null,
	val themesubscription : ThemeSubscriptions? = null,
	val useinvertedribboncolors : Boolean = false,
	val themesettings: ThemeSettings? = null,
	val helperScreens: ThemeSettings? = null,
	val fonts: List<String>? = null,
	val sectionFrontTheme: SectionFrontTheme? = null
): Parcelable
