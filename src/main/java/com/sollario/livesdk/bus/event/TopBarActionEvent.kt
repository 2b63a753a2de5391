/*
 * Carries a nullable top bar navigation item, an optional click callback and a visibility flag
 * that defaults to true.
 */
package com.sollario.livesdk.bus.event

import androidx.compose.runtime.Stable
import com.sollario.livesdk.navigation.TopNavigationItem

@Stable
data class TopBarActionEvent(
    val navigationItem: TopNavigationItem?,
    val onActionClick : (() -> Unit)? = null,
    val isVisible: Boolean = true
)
