/*
 * Builds the Settings menu model. It reuses the toolbar item and padding parsing inherited from
 * ToolbarConfigParser and makes one SettingsGroup per JSON group object.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Settings
import com.sollario.configlib.model.SettingsGroup
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

/**
 * Reads the settings menu: {"itemgroups": [{"name", "padding", "items": [menu items]}]}. Menu
 * items are read like toolbar items.
 */
open class SettingsConfigParser(configInstance: ConfigInstance) : ToolbarConfigParser(configInstance) {

    open fun parseSettings(node: JSONObject?): Settings? {
        if (node == null) {
            return null
        }
        try {
            // A settings object without "itemgroups" gives an empty menu, not null.
            val groupsNode = node.optJSONArray("itemgroups") ?: return Settings(ArrayList())
            val groups = ArrayList<SettingsGroup?>()
            for (index in 0 until groupsNode.length()) {
                // Entries that are not objects are skipped, so group positions may differ from the
                // JSON.
                val groupNode = groupsNode.optJSONObject(index) ?: continue
                val items = parseToolbarItems(groupNode.optJSONArray("items"), parsePaddingConfig(groupNode.optJSONObject("padding")))
                // Items are copied into a new mutable list, and a null items result becomes an
                // empty group. A missing name becomes an empty string.
                groups.add(SettingsGroup(groupNode.optString("name"), ArrayList<ToolbarItem>(items ?: emptyList())))
            }
            return Settings(groups)
        } catch (ex: Throwable) {
            // Any failure is reported here and gives null settings rather than a partial menu.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
        return null
    }
}
