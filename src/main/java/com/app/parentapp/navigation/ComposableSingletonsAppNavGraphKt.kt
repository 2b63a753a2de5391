/*
 * Holds a navigation destination lambda that shows the DataUsage settings screen and ignores the
 * back stack entry it receives.
 */
package com.app.parentapp.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.app.parentapp.screens.settings.DataUsage

internal val dataUsageDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    DataUsage()
}
