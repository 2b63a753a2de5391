/*
 * Builds the settings menu's divider item and its subscribe button; each method returns a new item
 * on every call.
 */
package com.sollario.timessdk.util.builder

import android.content.Context
import com.sollario.configlib.model.ToolbarItem
import com.sollario.timessdk.R

/**
 * The settings menu's subscribe button, after a divider.
 */
open class SubscriptionsMenuBuilder(protected val context: Context) {

    /**
     * A divider is told apart only by its item type; it carries no action or text.
     */
    open fun makeDividerMenuItem(position: Int): ToolbarItem? = ToolbarItem().apply { itemType = "divider" }

    open fun makeSubscribeMenuItem(position: Int): ToolbarItem? =
        ToolbarItem(action = "Subscribe", text = context.getString(R.string.menu_subscribe), isButton = true)
}
