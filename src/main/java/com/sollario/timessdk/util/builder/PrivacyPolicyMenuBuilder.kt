/*
 * Builds the privacy policy button of the settings menu.
 */
package com.sollario.timessdk.util.builder

import android.content.Context
import com.sollario.configlib.model.ToolbarItem
import com.sollario.timessdk.R

/**
 * The settings menu's privacy policy link.
 */
open class PrivacyPolicyMenuBuilder(protected val context: Context) {

    open fun makePrivacyPolicyMenuItem(position: Int, text: String?, url: String?): ToolbarItem? {
        // A null or empty url yields null, which callers must skip. A null text falls back to the
        // string resource.
        if (url.isNullOrEmpty()) return null
        return ToolbarItem(action = "openUrl", text = text ?: context.getString(R.string.menu_privacyPolicy), value = url, isButton = true)
    }
}
