/*
 * Contract for reading the header and footer sections into Toolbar models. It has one method per
 * JSON sub-structure, so an implementation can replace the reading of bars, items, hideOn lists,
 * sizes, keylines, paddings, rounded corners or alternative headers separately. parseToolbar takes
 * the brand colour and a header flag that the per-bar and item methods also accept.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Alternative
import com.sollario.configlib.model.AlternativeConfig
import com.sollario.configlib.model.ArticlePopOverHeader
import com.sollario.configlib.model.Keyline
import com.sollario.configlib.model.Padding
import com.sollario.configlib.model.Size
import com.sollario.configlib.model.TemplateAction
import com.sollario.configlib.model.Toolbar
import com.sollario.configlib.model.ToolbarConfig
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.parser.MapParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the header and footer toolbars of the config.
 */
interface IToolbarConfigParser {
    fun parseToolbar(node: JSONObject?, isHeader: Boolean, brandColour: String?): Toolbar?
    fun parseHeaders(node: JSONObject?): ArticlePopOverHeader?
    fun parseActions(node: JSONArray?): List<TemplateAction>?
    fun parseAlternativeHeaders(node: JSONObject?): Alternative?
    fun parseAlternativeConfig(node: JSONObject?): AlternativeConfig?
    fun parseToolbarConfig(node: JSONObject?, leftItemPadding: Padding?, middleItemPadding: Padding?, rightItemPadding: Padding?, isHeader: Boolean, brandColour: String?, backgroundColor: Int? = null): ToolbarConfig?
    fun parseToolbarItems(node: JSONArray?, itemPadding: Padding?, brandColour: String? = null): List<ToolbarItem>?
    fun parseHideOn(node: JSONArray?): List<String>?
    fun parseSize(node: JSONObject?): Size?
    fun getFontParser(): FontsConfigParser
    /**
     * Item states go through a MapParser of PSConfigItemState, the type held in ToolbarItem's
     * state maps.
     */
    fun getItemStatesParser(): MapParser<PSConfigItemState>
    fun parseKeylineConfig(node: JSONObject?): Keyline?
    fun parsePaddingConfig(node: JSONObject?): Padding?
    fun parseRoundedCorners(node: JSONArray?): List<Any>?
}
