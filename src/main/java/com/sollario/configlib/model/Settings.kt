package com.sollario.configlib.model

import com.sollario.reader_sdk.component.`object`.config.IConfigMenu

/**
 * The reader's settings menu: groups of menu items.
 */
open class Settings(
    val itemGroups: List<SettingsGroup?>? = null,
) : IConfigMenu

open class SettingsGroup(
    val name: String? = null,
    val items: MutableList<ToolbarItem>? = null,
)
