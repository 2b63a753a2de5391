/*
 * Top-level Compose color constants for light and dark variants; each literal is ARGB, so the
 * leading FF makes every color fully opaque.
 */
package com.sollario.livesdk.ui.theme

import androidx.compose.ui.graphics.Color

val lightSecondaryColor = Color(0xFFEFEFEF)
val darkIconColor = Color(0xFF141414)

val darkTextColor = Color(0xFF000000)
val lightBgColor = Color(0xFFD9D9D9)

val lightRedColor = Color(0xFFE23C3C)
val darkSecondaryColor = Color(0xFF808080)
val tertiaryColor = Color(0xFFEFEFEF)

val darkBgColor = Color(0xFF171717)
val darkRedColor = Color(0xFFD50000)
