package com.sollario.configlib.model

import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.reader_sdk.component.`object`.config.PSConfigGenericViewSettings

/**
 * One header or footer bar: its height and its items on the left, in the middle and on the right.
 */
open class ToolbarConfig(
    val height: Int? = null,
    val leftItems: List<ToolbarItem>? = null,
    val middleItems: List<ToolbarItem>? = null,
    var rightItems: List<ToolbarItem>? = null,
    val hasShadow: Boolean? = null,
    val padding: Padding? = null,
    val roundedCorners: List<Any>? = null,
    val shadowOpacity: Double? = null,
    val shadowRadius: Int? = null,
) : IConfigNavigationBar {

    var settings: PSConfigGenericViewSettings? = PSConfigGenericViewSettings()
}
