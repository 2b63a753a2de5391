/*
 * Adds and removes the settings menu's developer item; both methods recognise that item by the
 * DEBUG_DETAILS type.
 */
package com.sollario.timessdk.util.builder

import com.sollario.configlib.model.ToolbarItem

/**
 * The settings menu's developer details item, shown in developer mode.
 */
open class DeveloperMenuBuilder {

    open fun removeDeveloperItem(items: MutableList<ToolbarItem>) {
        // Matches by type, so every developer item is removed, not only the first.
        items.removeAll { it.itemType == DEBUG_DETAILS }
    }

    open fun makeDeveloperMenuItem(position: Int): ToolbarItem? =
        ToolbarItem(action = "developer", text = "Developer").apply { itemType = DEBUG_DETAILS }

    companion object {
        const val DEBUG_DETAILS = "debugDetails"
    }
}
