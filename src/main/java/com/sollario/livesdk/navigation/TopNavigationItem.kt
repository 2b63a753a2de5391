/*
 * Describes one top tab. Every field is nullable and defaults to null, so callers can fill in any
 * subset.
 */
package com.sollario.livesdk.navigation

public data class TopNavigationItem (
    val tabIcon: String? = null,
    val darkTabIcon: String? = null,
    val tabIconResId: Int? = null,
    val tabName: String? = null,
    val type: String? = null,
    val value: String? = null,
    val route: String? = null
)
