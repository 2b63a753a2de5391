/*
 * Click handler that accepts a settings item and ignores it, so a tap has no effect.
 */
package com.app.parentapp.screens

import com.app.parentapp.viewmodels.SettingsItem

object NoOpItemClick : (SettingsItem) -> Unit {
    override fun invoke(item: SettingsItem) {
        // No-op
    }
}
