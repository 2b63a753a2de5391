/*
 * Maps a font JSON node to a Font; subclasses may override parseFont.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Font
import org.json.JSONObject

/**
 * Reads a font of the config: {"name", "size"}.
 */
open class FontsConfigParser(protected val configInstance: ConfigInstance) {

    open fun parseFont(node: JSONObject?): Font? {
        if (node == null) {
            return null
        }
        // Missing keys give an empty name and size 0, never null.
        return Font(node.optString("name"), node.optInt("size"))
    }
}
