/*
 * Supplies a fresh mutable int state starting at 0 on every call.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.runtime.mutableIntStateOf

internal val PreviousSectionIndexFactory = {
    mutableIntStateOf(0)
}
