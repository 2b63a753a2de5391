package com.sollario.timessdk.util.builder

import android.content.Context
import com.sollario.configlib.model.ToolbarItem
import com.sollario.timessdk.R

/**
 * The settings menu's account item for a logged-in reader (manage or delete the account).
 */
open class RegistrationMenuBuilder(protected val context: Context) {

    open fun makeRegistrationMenuItem(position: Int): ToolbarItem? =
        ToolbarItem(action = "registerAccount", text = context.getString(R.string.menu_account), isButton = true)
}
