/*
 * Turns JSON toolbar configuration into Toolbar, ToolbarConfig and ToolbarItem models for the
 * reader. parseToolbar reads the shared left, middle and right item padding first and passes it to
 * each per-screen parseToolbarConfig call. Those calls parse their item arrays through
 * parseToolbarItems and parseToolbarItem, which recurse into nested items and subgroups.
 * parseToolbarItem works out each item's action from its type, can generate built-in sub-menus,
 * builds the item's state map and passes its states through makeActionForState, which maps
 * configured action names to reader action names and default icon names. Each parser catches its
 * own failures, reports them through ReaderManager.reportError and returns null, so a bad node
 * drops only its own branch of the result.
 */
package com.sollario.configlib.parser.config

import android.graphics.Color
import android.text.TextUtils
import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.R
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
import com.sollario.configlib.util.StateMachineUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.MapParser
import com.sollario.reader_sdk.component.parser.config.ConfigItemStateParser
import com.sollario.utilities.ColourUtils
import com.sollario.utilities.DeviceUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import kotlin.math.roundToInt

/**
 * The class is open, and parseToolbarItem, makeActionForState, parseSubgroupItem and
 * makeDefaultState are protected open, so a subclass can change item and state building without
 * rewriting the JSON walk. configInstance is read for the application context, which
 * parsePaddingConfig uses for density scaling and the radioGroup branch uses for resource arrays.
 */
open class ToolbarConfigParser(protected val configInstance: ConfigInstance) : IToolbarConfigParser {

    /**
     * Parse [Toolbar] config
     */
    override fun parseToolbar(node : JSONObject? , isHeader : Boolean , brandColour : String?): Toolbar? {
        // Stays null when node is null, so a missing toolbar node returns null without reporting
        // an error.
        var toolbar : Toolbar? = null
        if(node != null) {
            try {
                //First need to get padding configs
                val itemPaddingLeft = parsePaddingConfig(node.optJSONObject("leftItemPadding"))
                // Each padding is already scaled to device pixels, or null when its key is
                // missing. The same Padding objects are shared by every per-screen config built
                // below.
                val itemPaddingMiddle = parsePaddingConfig(node.optJSONObject("middleItemPadding"))
                val itemPaddingRight = parsePaddingConfig(node.optJSONObject("rightItemPadding"))

                // The arguments are positional, so their order must follow the Toolbar
                // constructor. The top-level "items" array is parsed with the left item padding
                // only, and no brand colour is passed for it here.
                toolbar = Toolbar(
                        parseToolbarConfig(node.optJSONObject("article"), itemPaddingLeft, itemPaddingMiddle, itemPaddingRight , isHeader , brandColour),
                        node.optString("backgroundcolor"),
                        parseToolbarConfig(node.optJSONObject("bookmarkArticle"), itemPaddingLeft, itemPaddingMiddle, itemPaddingRight , isHeader , brandColour),
                        null,
                        node.optString("buttoncolor"),
                        node.optString("highlightcolor"),
                        parseToolbarItems(node.optJSONArray("items"), itemPaddingLeft),
                        parseKeylineConfig(node.optJSONObject("keylineBottom")),
                        itemPaddingLeft,
                        parsePaddingConfig(node.optJSONObject("padding")),
                        parseToolbarConfig(node.optJSONObject("page"), itemPaddingLeft, itemPaddingMiddle, itemPaddingRight , isHeader , brandColour),
                        parseToolbarConfig(node.optJSONObject("advert"), itemPaddingLeft, itemPaddingMiddle, itemPaddingRight , isHeader , brandColour),
                        parseToolbarConfig(node.optJSONObject("replicaArticle"), itemPaddingLeft, itemPaddingMiddle, itemPaddingRight , isHeader , brandColour),
                        parseToolbarConfig(node.optJSONObject("replicaPage"), itemPaddingLeft, itemPaddingMiddle, itemPaddingRight , isHeader , brandColour),
                        itemPaddingRight,
                        parseRoundedCorners(node.optJSONArray("roundedcorners")),
                        node.optDouble("shadowOpacity"),
                        node.optInt("shadowRadius"),
                        parseAlternativeHeaders(node.optJSONObject("alternative")),
                        parseHeaders(node.optJSONObject("articlePopOverHeader")),
                        node.optString("footercolor"),
                        node.optString("headerlogo"),
                        node.optString("homeheight"),
                        parseKeylineConfig(node.optJSONObject("keylineTop")),
                        node.optString("naturalheight"),
                        parseHeaders(node.optJSONObject("readerHeader")),
                        itemPaddingMiddle,
                        parseToolbarConfig(node.optJSONObject("pdf"), itemPaddingLeft, itemPaddingMiddle, itemPaddingRight , isHeader , brandColour),
                )

                //Apply the toolbar background colour to the settings of each toolbar config
                val fromColour = ColourUtils.convertRgbToColour(toolbar.backgroundColor)
                // The toolbar's background colour text is converted once and copied into the
                // settings of six per-screen configs. This has to run after construction, because
                // those configs are built without a background colour argument. Screens absent
                // from the JSON are null and are skipped by the safe calls.
                toolbar.page?.settings?.backgroundColor = fromColour
                toolbar.article?.settings?.backgroundColor = fromColour
                toolbar.bookmarkArticle?.settings?.backgroundColor = fromColour
                toolbar.replicaArticle?.settings?.backgroundColor = fromColour
                toolbar.replicaPage?.settings?.backgroundColor = fromColour
                toolbar.pdf?.settings?.backgroundColor = fromColour
            } catch (ex : Throwable) {
                // Any throwable here, including one from the colour conversion, discards the whole
                // toolbar rather than a single screen config.
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
                return null
            }
        }
        return toolbar
    }

    /**
     * Parse [ArticlePopOverHeader] config
     */
    override fun parseHeaders(node : JSONObject?): ArticlePopOverHeader? {
        if(node != null) {
            try {
                // If the actions array is missing or empty, parseActions returns null, so the
                // header is still created but holds null actions.
                return ArticlePopOverHeader(
                        parseActions(node.optJSONArray("actions"))
                )
            } catch (ex : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
            }
        }
        return null
    }

    /**
     * Parse [List<TemplateAction>] config
     */
    override fun parseActions(node: JSONArray?): List<TemplateAction>? {
        // Returns null for a null or empty array. Entries that are not JSON objects are skipped,
        // and missing keys become empty strings through optString. Example: [{"type":"a"}, 5]
        // gives one TemplateAction with tabname "", type "a" and value "".
        if(node != null) {
            try {
                val len = node.length()
                if(len > 0) {
                    val result = ArrayList<TemplateAction>()
                    var item: JSONObject? = null
                    for(index in 0 until len) {
                        item = node.optJSONObject(index)
                        if(item != null) {
                            result.add(TemplateAction(
                                    item.optString("tabname"),
                                    item.optString("type"),
                                    item.optString("value")
                            ))
                        }
                    }

                    //Free memory & return
                    result.trimToSize()
                    return result
                }
            } catch (ex : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
            }
        }
        return null
    }

    /**
     * Parse [Alternative] config
     */
    override fun parseAlternativeHeaders(node: JSONObject?): Alternative? {
        try {
            // Each key of the object names one alternative. Non-object values, and values that
            // parse to null, are dropped. An empty object returns null, but an object whose
            // entries are all dropped still returns an Alternative holding an empty map.
            if (node != null && node.length() > 0) {
                val result = HashMap<String, AlternativeConfig>()
                val keys = node.keys()
                var key: String? = null
                var item: JSONObject? = null
                while (keys.hasNext()) {
                    key = keys.next()
                    item = node.optJSONObject(key)
                    if (item != null) {
                        val config = parseAlternativeConfig(item)
                        if (config != null) {
                            // key holds the string that keys.next() returned on this pass, and
                            // each key appears once, so every entry written to the map is new.
                            result[key!!] = config
                        }
                    }
                }

                return Alternative(result)
            }
        } catch (ex : Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
        }
        return null
    }

    /**
     * Parse [AlternativeConfig] config
     */
    override fun parseAlternativeConfig(node: JSONObject?): AlternativeConfig? {
        if(node != null) {
            try {
                // Only "headerlogo" is read. A missing key gives an empty string, not null.
                return AlternativeConfig(
                        node.optString("headerlogo")
                )
            } catch (ex : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
            }
        }
        return null
    }

    /**
     * Parse [ToolbarConfig] config
     */
    override fun parseToolbarConfig(node : JSONObject? ,  leftItemPadding : Padding? , middleItemPadding : Padding? , rightItemPadding : Padding? , isHeader: Boolean, brandColour: String?, backgroundColor : Int? ): ToolbarConfig? {
        // Items on each side are parsed with that side's padding and with the brand colour, which
        // parseToolbarItem applies to ACTIVE states. The settings flags are set after the
        // constructor returns and only take effect when the config exposes non-null settings.
        if(node != null) {
            try {
                val config = ToolbarConfig(
                        node.optInt("height"),
                        parseToolbarItems(node.optJSONArray("leftItems"), leftItemPadding, brandColour),
                        parseToolbarItems(node.optJSONArray("middleItems"), middleItemPadding, brandColour),
                        parseToolbarItems(node.optJSONArray("rightItems"), rightItemPadding, brandColour),
                        node.optBoolean("hasShadow"),
                        parsePaddingConfig(node.optJSONObject("padding")),
                        parseRoundedCorners(node.optJSONArray("roundedCorners")),
                        node.optDouble("shadowOpacity"),
                        node.optInt("shadowRadius"))

                //Set isHeader value
                config.settings?.isHeader = isHeader
                // When no background colour is passed, the settings keep whatever the
                // ToolbarConfig constructor gave them. parseToolbar writes the toolbar colour into
                // settings itself after this call.
                backgroundColor?.let {
                    //Apply background color if supplied
                    config.settings?.backgroundColor = it
                }
                return config
            } catch (ex : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
            }
        }
        return null
    }

    /**
     * Parse [List<ToolbarItem>] config
     */
    override fun parseToolbarItems(node: JSONArray?, itemPadding: Padding?, brandColour : String?): List<ToolbarItem>? {
        // Returns null for a null or empty array. The raw array index is passed as the position,
        // so skipped entries leave gaps. For example, [obj, 3, obj] builds items at positions 0
        // and 2. Items whose parse returns null are left out.
        if(node != null) {
            try {
                val len = node.length()
                if (len > 0) {
                    val result = ArrayList<ToolbarItem>()
                    var item: JSONObject? = null
                    var itemResult: ToolbarItem? = null
                    for (index in 0 until len) {
                        item = node.optJSONObject(index)
                        if (item != null) {
                            // Each call recurses through parseToolbarItem, so nested items get
                            // their own guid, states and action mapping.
                            itemResult = parseToolbarItem(index, item, itemPadding , brandColour)
                            if (itemResult != null) {
                                result.add(itemResult)
                            }
                        }
                    }

                    //Free mem & return
                    result.trimToSize()
                    return result
                }
            } catch (ex : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
            }
        }
        return null
    }

    /**
     * Parse [ToolbarItem] config
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun parseToolbarItem(position : Int, itemObj: JSONObject, itemPadding: Padding?, brandColour : String? ): ToolbarItem? {
        // Nested "items" are parsed first and become the sub-items unless a type branch below
        // replaces them. The cast holds because parseToolbarItems builds its result as an
        // ArrayList.
        try {
            //Variables
            var subItems: MutableList<ToolbarItem>? = parseToolbarItems(itemObj.optJSONArray("items"), itemPadding) as MutableList<ToolbarItem>?
            val type = itemObj.optString("type") //store here to prevent multiple getting.

            //First, check item action, and override if some conditions are met
            var action: String? = itemObj.optString("action")
            // Set only from a subgroup's "name". It is later used as the fallback text when the
            // item JSON has no "text".
            var finalType : String?  = null
            // optString returns an empty string for a missing key, so an item without "type"
            // matches none of the branches and keeps its configured action.
            if(type != null) {
                when(type) {
                    // If the item is of type submenu or radioGroup, we parse the subgroup items accordingly.
                    "submenu" -> {
                        // When a subgroup is present, its children replace any sub-items parsed
                        // from "items". If the subgroup has no "items" array, the replacement is
                        // an empty list. Without a subgroup, the earlier sub-items are kept.
                        val subgroup = itemObj.optJSONObject("subgroup")
                        if (subgroup != null) {
                            finalType = subgroup.optString("name")
                            // A custom subgroup switches the item to OPEN_CUSTOM_MENU only when
                            // the JSON gave no action. An explicit action always wins.
                            if (action.isNullOrEmpty() && subgroup.optString("type") == "custom") {
                                action = Action.ActionName.OPEN_CUSTOM_MENU.configName
                            }
                            val subgroupItems = ArrayList<ToolbarItem>()
                            subItems = subgroupItems
                            subgroup.optJSONArray("items")?.let { subItemsArray ->
                                for (i in 0 until subItemsArray.length()) {
                                    // Each child goes through parseSubgroupItem, which a subclass
                                    // can override. A child's position is its index in the
                                    // subgroup array, and children that parse to null are skipped.
                                    subItemsArray.optJSONObject(i)?.let { parseSubgroupItem(i, it, itemPadding, brandColour) }?.let {
                                        subgroupItems.add(it)
                                    }
                                }
                            }
                        }
                    }
                    "registerAccount" -> {
                        // This overrides any configured action, so registerAccount items always
                        // reach the registerAccount branches below.
                        action = "registerAccount"
                    }
                    "textsize" -> {
                        // An explicitly configured action is kept. Only an empty one is switched
                        // to opening the custom menu.
                        if(action.isNullOrEmpty()) {
                            action = Action.ActionName.OPEN_CUSTOM_MENU.configName
                        }

                        // The four built-in size entries are generated only when the JSON gave no
                        // nested items. Supplying "items" replaces this menu entirely.
                        if(subItems.isNullOrEmpty()) {
                            subItems = ArrayList()

                            //Small
                            var toolItem = ToolbarItem(Action.ActionName.UPDATE_SETTING.configName , "rgb(0, 0, 0)" , text = "Small text size")
                            // Sizes are numbered 0 to 3 as positions, with no padding. The
                            // returned state then has its action replaced by an UPDATE_SETTING
                            // that carries FORCE_NOTIFY and the size key.
                            var state = makeDefaultState(toolItem, null, 0)
                            // This local "action" shadows the item's action string, so reassigning
                            // it below never changes the action the item itself is built with.
                            var action = PSConfigAction().apply {
                                name = Action.ActionName.UPDATE_SETTING.configName
                                args = HashMap()
                                args["FORCE_NOTIFY"] = true
                                args["FONT_SIZE"] = "textSizeSmall"
                            }
                            state.action = action
                            subItems.add(toolItem)

                            //Add medium
                            toolItem = ToolbarItem(Action.ActionName.UPDATE_SETTING.configName , "rgb(0, 0, 0)" , text = "Regular text size")
                            state = makeDefaultState(toolItem, null, 1)
                            action = PSConfigAction().apply {
                                name = Action.ActionName.UPDATE_SETTING.configName
                                args = HashMap()
                                args["FORCE_NOTIFY"] = true
                                args["FONT_SIZE"] = "textSizeMedium"
                            }
                            state.action = action
                            subItems.add(toolItem)

                            //Add large
                            toolItem = ToolbarItem(Action.ActionName.UPDATE_SETTING.configName , "rgb(0, 0, 0)" , text = "Large text size")
                            state = makeDefaultState(toolItem, null, 2)
                            action = PSConfigAction().apply {
                                name = Action.ActionName.UPDATE_SETTING.configName
                                args = HashMap()
                                args["FORCE_NOTIFY"] = true
                                args["FONT_SIZE"] = "textSizeLarge"
                            }
                            state.action = action
                            subItems.add(toolItem)

                            //Add Extra large
                            toolItem = ToolbarItem(Action.ActionName.UPDATE_SETTING.configName , "rgb(0, 0, 0)" , text = "Extra large text size")
                            state = makeDefaultState(toolItem, null, 3)
                            action = PSConfigAction().apply {
                                name = Action.ActionName.UPDATE_SETTING.configName
                                args = HashMap()
                                args["FORCE_NOTIFY"] = true
                                args["FONT_SIZE"] = "textSizeXLarge"
                            }
                            state.action = action
                            subItems.add(toolItem)
                        }
                    }
                    "radioItem" -> {
                        // A radioItem is treated as a login item, so it picks up the login state
                        // handling further down.
                        action = "login"
                    }
                    "radioGroup" -> {
                        // With a subgroup, this branch behaves exactly like "submenu". Without a
                        // subgroup, it falls back to the edition storage list below.
                        val subgroup = itemObj.optJSONObject("subgroup")
                        if (subgroup != null) {
                            finalType = subgroup.optString("name")
                            if (action.isNullOrEmpty() && subgroup.optString("type") == "custom") {
                                action = Action.ActionName.OPEN_CUSTOM_MENU.configName
                            }
                            val subgroupItems = ArrayList<ToolbarItem>()
                            subItems = subgroupItems
                            subgroup.optJSONArray("items")?.let { subItemsArray ->
                                for (i in 0 until subItemsArray.length()) {
                                    subItemsArray.optJSONObject(i)?.let { parseSubgroupItem(i, it, itemPadding, brandColour) }?.let {
                                        subgroupItems.add(it)
                                    }
                                }
                            }
                        } else {
                            //Edition storage custom support
                            val app = configInstance.readerManager.getApplicationContext()
                            // Without an application context the resources cannot be read, so the
                            // sub-items parsed from "items" are kept.
                            if (app != null) {
                                val storageItems = ArrayList<ToolbarItem>()
                                subItems = storageItems
                                // storageItems has already replaced subItems at this point. So any
                                // action other than "editionStorage" leaves the item with an empty
                                // sub-item list.
                                if (action == "editionStorage") {
                                    // The two resource arrays are paired by index. The names array
                                    // must be at least as long as the numbers array; otherwise the
                                    // lookup throws, and the outer catch drops the whole item.
                                    val editionStorageNumbers = app.resources.getIntArray(R.array.forceClear_intValues)
                                    val editionStorageNames = app.resources.getStringArray(R.array.forceClear_delayOptions)
                                    var count = 0
                                    for (number in editionStorageNumbers) {
                                        val storageItem = ToolbarItem(Action.ActionName.UPDATE_SETTING.configName,
                                                text = editionStorageNames[count],
                                                subText = editionStorageNames[count])
                                        count++

                                        //Override action specific values
                                        val state = makeDefaultState(storageItem, null, 1)
                                        val toolAction = PSConfigAction().apply {
                                            name = storageItem.action
                                            args = HashMap()
                                            // CUSTOM_ACTION_NAME carries the parent item's action
                                            // string, here "editionStorage". VALUE carries the
                                            // integer paired with the entry's name.
                                            args["CUSTOM_ACTION_NAME"] = action
                                            args["VALUE"] = number
                                        }
                                        state.action = toolAction
                                        storageItems.add(storageItem)
                                    }
                                }
                            }
                        }
                    }
                    //Custom "data" item
                    "data" -> {
                        // As with textsize, an explicit action is kept and only an empty one
                        // becomes OPEN_CUSTOM_MENU.
                        if(action.isNullOrEmpty()) {
                            action = Action.ActionName.OPEN_CUSTOM_MENU.configName
                        }

                        // The data-management menu is generated only when the JSON supplied no
                        // nested items.
                        if(subItems.isNullOrEmpty()) {
                            subItems = ArrayList()

                            //Low res toggle
                            var toolItem = ToolbarItem(Action.ActionName.UPDATE_SETTING.configName , "rgb(0, 0, 0)" , text = "Use higher resolution images")
                            // Marking the entry as "toggleItem" sets it apart from the plain menu
                            // entries built elsewhere in this method. Its UPDATE_SETTING action
                            // names the flag to update.
                            toolItem.itemType = "toggleItem"
                            var state = makeDefaultState(toolItem, null, 0)
                            var action = PSConfigAction().apply {
                                name = Action.ActionName.UPDATE_SETTING.configName
                                args = HashMap()
                                args["FLAG"] = "downloadLowResImages"
                            }
                            state.action = action
                            subItems.add(toolItem)

                            //Wifi toggle
                            toolItem = ToolbarItem(Action.ActionName.UPDATE_SETTING.configName , "rgb(0, 0, 0)" , text = "Allow download on Wi-Fi only")
                            toolItem.itemType = "toggleItem"
                            state = makeDefaultState(toolItem, null, 0)
                            action = PSConfigAction().apply {
                                name = Action.ActionName.UPDATE_SETTING.configName
                                args = HashMap()
                                args["FLAG"] = "downloadOnWifiOnly"
                            }
                            state.action = action
                            subItems.add(toolItem)

                            //Edition storage, with child items+actions
                            val editionStorageNames = ReaderManagerInstance.getInstance().getApplicationContext().resources.getStringArray(R.array.dataManagement_text)
                            // These arrays are read through ReaderManagerInstance rather than
                            // configInstance. If the names array is empty, children is null and
                            // the "Edition Storage" entry has no child items.
                            val children = if(editionStorageNames.isNotEmpty()) {
                                val editionStorageNumbers = ReaderManagerInstance.getInstance().getApplicationContext().resources.getIntArray(R.array.dataManagement_values)
                                val storageItems = ArrayList<ToolbarItem>()

                                //Populate our custom storage values
                                for (name in editionStorageNames) {
                                    toolItem = ToolbarItem(Action.ActionName.UPDATE_SETTING.configName , "rgb(0, 0, 0)" , text = name , items = storageItems , subText = name)
                                    state = makeDefaultState(toolItem, null, 1)
                                    action = PSConfigAction().apply {
                                        this.name = Action.ActionName.UPDATE_SETTING.configName
                                        args = HashMap()
                                        args["CUSTOM_ACTION_NAME"] = "editionStorage"
                                        // The value is looked up with indexOf(name), the first
                                        // matching position. With duplicate names, every duplicate
                                        // gets the value of the first match. The numbers array
                                        // must be at least as long as the names array.
                                        args["VALUE"] = editionStorageNumbers.get(
                                                editionStorageNames.indexOf(name)
                                        )
                                    }
                                    state.action = action
                                    storageItems.add(toolItem)
                                }

                                // The list is trimmed before it is handed on as the children of
                                // the "Edition Storage" entry below.
                                storageItems.trimToSize()
                                storageItems
                            } else {
                                null
                            }

                            //MENU - custom view
                            toolItem = ToolbarItem(Action.ActionName.OPEN_CUSTOM_MENU.configName , "rgb(0, 0, 0)" , text = "Edition Storage" , items = children , subText = "Edition Storage")
                            state = makeDefaultState(toolItem, null, 1)
                            action = PSConfigAction().apply {
                                name = Action.ActionName.OPEN_CUSTOM_MENU.configName
                                args = HashMap()
                                args["CUSTOM_VIEW"] = "editionStorage"
                            }
                            state.action = action
                            subItems.add(toolItem)

                            //Delete data
                            toolItem = ToolbarItem(Action.ActionName.CUSTOM_ACTION.configName , "rgb(0, 0, 0)" , text = "Delete all data")
                            state = makeDefaultState(toolItem, null, 2)
                            action = PSConfigAction().apply {
                                name = Action.ActionName.CUSTOM_ACTION.configName
                                args = HashMap()
                                args["CUSTOM_ACTION_NAME"] = "deleteAllData"
                            }
                            state.action = action
                            subItems.add(toolItem)
                        }
                    }
                    "login" -> {
                        // Sets the action to "login" whatever the JSON configured.
                        action = "login"
                    }
                }
            }

            //Finally create toolbar item
            val itemResult = ToolbarItem(
                    action = action,
                    color = itemObj.optString("color", "rgb(0, 0, 0)"),
                    font = getFontParser().parseFont(itemObj.optJSONObject("font")),
                    text = itemObj.optString("text" , finalType ?: ""),//Subgroup name is the fallback text
                    availablePhone = itemObj.optBoolean("availablePhone"),
                    size = parseSize(itemObj.optJSONObject("size")),
                    hideOn = parseHideOn(itemObj.optJSONArray("hideOn")),
                    tintColor = itemObj.optString("tintColor"),
                    items = subItems,
                    value = itemObj.optString("value"),
                    iconUrl = itemObj.optString("iconUrl"),
                    isButton = itemObj.optBoolean("isButton"),
                    padding = parsePaddingConfig(itemObj.optJSONObject("padding")),
                    subText = itemObj.optString("subText"),
                    backgroundColor = itemObj.optString("backgroundcolor"),
                    overflow = itemObj.optBoolean("overflow")
            )
            // Inside apply, bare names such as itemStates, customStates, currentState, getState
            // and setCustomState refer to the ToolbarItem. That is why error reporting below
            // qualifies the parser with this@ToolbarConfigParser. The "text" value above uses the
            // subgroup name only when the "text" key is absent.
            itemResult.apply {
                // The local val type shadows the item's property, so the explicit this is what
                // stores the raw JSON type on the item.
                this.type = type
                // A new random id is generated on every parse, so parsing the same JSON twice
                // gives items with different guids.
                guid = UUID.randomUUID().toString()
                // A fresh map is installed before states are parsed. Anything the constructor put
                // in itemStates is discarded.
                itemStates = HashMap()
                val nextStatesNode = itemObj.optJSONObject("states")
                if(nextStatesNode != null) {
                    //Parse this item's states map
                    val parser = getItemStatesParser()
                    val parsedStates = parser.parse(nextStatesNode)
                    // Only a HashMap result is walked. Any other map type from the parser leaves
                    // the item with no configured states.
                    if(parsedStates is HashMap) {
                        val entrySet = parsedStates.entries
                        for(entry in entrySet) {
                            val key = entry.key
                            val value = entry.value
                            try {
                                // Custom states are registered under their raw key. Other keys are
                                // upper-cased and matched to the enum, so "active" becomes ACTIVE.
                                // An unknown key throws inside this per-entry try, which skips
                                // just that state.
                                if(value.isCustom) {
                                    //Register custom state as it's own
                                    setCustomState(key, value)
                                } else {
                                    val itemState = PSConfigItemState.ITEM_STATE.valueOf(key.uppercase(Locale.ROOT))
                                    // A non-empty brand colour overrides the background of the
                                    // ACTIVE state only. DEFAULT and the other states keep their
                                    // configured colours.
                                    if(!brandColour.isNullOrEmpty() && itemState == PSConfigItemState.ITEM_STATE.ACTIVE) {
                                        value.backgroundColor = ColourUtils.convertRgbToColour(brandColour)
                                    }
                                    itemStates?.set(itemState, value)
                                }
                            } catch (ex : Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , this@ToolbarConfigParser.javaClass.simpleName , ex))
                            }
                        }
                    }
                }

                //If no state was defined for this item, create a default one with the current item properties
                var defaultItemState = getState(PSConfigItemState.ITEM_STATE.DEFAULT)
                // A default is built only when the JSON defined none. It takes the item's padding
                // and position, and its action is then set by makeActionForState.
                if (defaultItemState == null) {
                    defaultItemState = makeDefaultState(itemResult, itemPadding, position)
                }

                //Override some values as needed for items
                makeActionForState(itemResult, defaultItemState)

                //A "ShowWhenSectionArticleSelected" state becomes a custom copy of the default state
                val stateKey = itemObj.optString("state")
                // optString returns "" for a missing key, so only a non-empty "state" value
                // reaches the check below.
                if (!stateKey.isNullOrEmpty()) {
                    // The clone is made after makeActionForState, so the custom copy carries the
                    // resolved action and default icon. The original default is then disabled.
                    if(stateKey == "ShowWhenSectionArticleSelected") {
                        //Use this as our "custom" state, and disable the default state
                        val customState = defaultItemState.clone();
                        customState.isCustom = true
                        setCustomState(stateKey , customState)
                        defaultItemState.enabled = false
                    }
                }

                // A configured ACTIVE state goes through the same mapping as the default, so its
                // action is replaced by the mapped one whenever a mapping applies.
                var activeState = getState(PSConfigItemState.ITEM_STATE.ACTIVE)
                if(activeState != null) {
                    //Override some values as needed for items
                    makeActionForState(itemResult, activeState)
                }
                // INACTIVE is looked up only for the login branch. It is not passed through
                // makeActionForState.
                var inactiveState = getState(PSConfigItemState.ITEM_STATE.INACTIVE)

                // This is the resolved local action string after the type overrides above, not a
                // reader action name. The lambda parameter shadows the outer variable.
                action?.let { action ->
                    if (action == "Bookmark") {
                        if (activeState == null) {
                            // The clone starts from the default, which makeActionForState gave the
                            // ADD_BOOKMARK action. Swapping in REMOVE_BOOKMARK and the active icon
                            // lets the item alternate between adding and removing. This is done
                            // only when no ACTIVE state was configured.
                            val activeState = defaultItemState.clone()
                            val bookmarkStateAction = PSConfigAction().apply {
                                name = Action.ActionName.REMOVE_BOOKMARK.configName
                            }
                            activeState.action = bookmarkStateAction
                            activeState.url = "bookmark_active_icon"
                            itemStates?.set(PSConfigItemState.ITEM_STATE.ACTIVE, activeState)
                        }
                    } else if (action == "login") {
                        //Login/logout is toggable, so make sure active and inactive states are configured
                        if (activeState == null) {
                            //Copy default as it has login action already configured
                            val activeState = defaultItemState.clone()
                            // The active state keeps the default's ACCESS_CHECK_USER action but
                            // relabels the button for logging out.
                            activeState.label = "Log Out"
                            var logoutAction = activeState.action

                            val logoutArgs = logoutAction.args
                            // makeActionForState set VALUE to "login" on the default's action.
                            // Here VALUE is set to "logout" on the action reached through the
                            // clone.
                            logoutArgs.put("VALUE", "logout")

                            //Set as active state for this item now
                            itemStates?.set(PSConfigItemState.ITEM_STATE.ACTIVE, activeState)
                        }
                        // The generated INACTIVE copy is disabled, so a subscribed user sees the
                        // login item in a disabled state.
                        if (inactiveState == null) {
                            //Copy default as it has login action already configured, and the label
                            val inActiveState = defaultItemState.clone()
                            inActiveState.enabled = false
                            itemStates?.set(PSConfigItemState.ITEM_STATE.INACTIVE, inActiveState)
                        }
                        // Subscription is checked before login. A subscribed user gets INACTIVE, a
                        // logged-in user without a subscription gets ACTIVE, and anyone else falls
                        // through to DEFAULT below.
                        if (ReaderManagerInstance.getInstance().getSecurityManager().hasSubscription()) {
                            itemResult.currentState = PSConfigItemState.ITEM_STATE.INACTIVE
                        } else if (ReaderManagerInstance.getInstance().getSecurityManager().isLoggedIn()) {
                            itemResult.currentState = PSConfigItemState.ITEM_STATE.ACTIVE
                        }
                    } else if (action == "registerAccount") {
                        if (activeState == null) {
                            //Copy default as it has the register action already configured
                            val activeState = defaultItemState.clone()
                            activeState.label = "Unregister Account"
                            itemStates?.set(PSConfigItemState.ITEM_STATE.ACTIVE, activeState)
                        }
                        // Registered users start in ACTIVE, which shows the "Unregister Account"
                        // label. Otherwise the item ends in DEFAULT.
                        if (ReaderManagerInstance.getInstance().getSecurityManager().isRegistered()) {
                            itemResult.currentState = PSConfigItemState.ITEM_STATE.ACTIVE
                        }
                    } else if (action == "toggleTextSize") {
                        //Active should be created from default, if not already present
                        if (activeState == null) {
                            // The generated ACTIVE state uses the font adjuster action, the active
                            // resize icon, and white tint on a blue background. It is added only
                            // when the JSON did not configure an ACTIVE state.
                            val activeState = defaultItemState.clone()

                            //Override font action to style->toggle!
                            val fontStateAction = PSConfigAction().apply {
                                name = Action.ActionName.FONT_ADJUSTER.configName
                            }
                            activeState.action = fontStateAction
                            activeState.url = "ic_active_textresize"
                            activeState.backgroundColor = Color.BLUE
                            activeState.tintColor = Color.WHITE

                            //Set as active state for this item now
                            itemStates?.set(PSConfigItemState.ITEM_STATE.ACTIVE, activeState)
                        }
                    }
                }

                //Make the actions for any custom states
                customStates?.let {
                    // This includes the "ShowWhenSectionArticleSelected" copy registered above,
                    // which is mapped a second time here.
                    for (customState in it) {
                        //Override some values as needed for items
                        makeActionForState(itemResult, customState.value)
                    }
                }

                //Ensure we have at set at least the default, if not nothing will work
                if (currentState == null) {
                    // An item never leaves this method without a current state. Anything not set
                    // by the login or register checks defaults to DEFAULT.
                    currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                }
            }
            return itemResult
        } catch (ex : Exception) {
            // Only Exception is caught here, unlike the other parsers in this class, so an Error
            // thrown while building an item propagates to the caller.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
        }
        return null
    }

    /**
     * Overriding UI here to ensure the default state action is also set as the
     * configured menu action
     */
    protected open fun makeActionForState(config : ToolbarItem , state : PSConfigItemState) {
        // Maps the item's configured action onto the given state. The action name starts as
        // config.action and is renamed to a reader action per case. Default icon names are written
        // only when the state has no url, so a configured icon always wins. An action of "None"
        // leaves the state untouched.
        try {
            if ("None" != config.action) {
                val action = PSConfigAction().apply {
                    name = config.action
                }
                //Map the configured action to a reader action
                when (config.action) {
                    "Share" -> {
                        action.name = Action.ActionName.SHARE_PAGE.configName
                        if(state.url.isNullOrEmpty()) {
                            state.url = "share_icon_svg"
                        }
                    }
                    "BackNavigationController", "PageBrowser", "MyContent", "Editions" -> {
                        action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                        action.args = HashMap()
                        action.args["CUSTOM_VIEW"] = config.action
                        action.args["VALUE"] = config.text
                    }
                    "Bookmark" -> {
                        action.name = Action.ActionName.ADD_BOOKMARK.configName
                        if(state.url.isNullOrEmpty()) {
                            state.url =  "bookmark_inactive_icon"
                        }
                    }
                    "Settings" -> {
                        if(state.url.isNullOrEmpty()) {
                            state.url = "settings_icon_svg"
                        }
                        action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                        action.args = HashMap()
                        action.args["CUSTOM_VIEW"] = config.action
                    }
                    "Editions" -> {
                        action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                        action.args = HashMap()
                        action.args["CUSTOM_VIEW"] = config.action
                    }
                    "Print" -> {
                        action.name = Action.ActionName.PRINT_PAGE.configName

                        if(state.url.isNullOrEmpty()) {
                            state.url = "ic_print_black_24dp"
                        }
                    }
                    "toggleTts" -> {
                        action.name = Action.ActionName.TOGGLE_TTS_DIALOG.configName

                        if(state.url.isNullOrEmpty()) {
                            state.url = "ic_tts"
                        }
                        action.args = HashMap()
                        action.args["CUSTOM_VIEW"] = config.action
                    }
                    "toggleTextSize" -> {
                        action.name = Action.ActionName.FONT_ADJUSTER.configName
                        if(state.url.isNullOrEmpty()) {
                            state.url = "ic_textresize"
                        }
                        action.args = HashMap()
                        action.args["CUSTOM_VIEW"] = config.action
                    }

                    "login" -> {
                        action.name = Action.ActionName.ACCESS_CHECK_USER.configName
                        action.args = HashMap()
                        action.args["VALUE"] = config.action
                    }
                    "registerAccount" -> {
                        action.name = Action.ActionName.REGISTER_ACCOUNT.configName
                    }
                    "BackToSection" -> {
                        action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                        action.args = HashMap()
                        // The name stays "BackToSection", since config.action is that string on
                        // this branch.
                        action.args["CUSTOM_VIEW"] = if(!config.action.isNullOrEmpty()) config.action else config.type
                    }
                    // This name comes from the textsize, data and custom-subgroup cases in
                    // parseToolbarItem, or from the JSON directly. Types not listed keep
                    // OPEN_CUSTOM_MENU with no args.
                    Action.ActionName.OPEN_CUSTOM_MENU.configName -> {
                        when (config.type) {
                            "submenu" -> {
                                action.name = Action.ActionName.OPEN_CUSTOM_MENU.configName
                                action.args = HashMap()
                                action.args["TITLE"] = config.text
                                action.args["CUSTOM_VIEW"] = config.type
                            }
                            "textsize" -> {
                                action.name = Action.ActionName.OPEN_CUSTOM_MENU.configName
                                action.args = HashMap()
                                action.args["TITLE"] = "Change text size"
                                action.args["CUSTOM_VIEW"] = config.type

                                if (state.url.isNullOrEmpty()) {
                                    state.url = "ic_font_size_black_24dp"
                                }
                            }
                            "data" -> {
                                action.name = Action.ActionName.OPEN_CUSTOM_MENU.configName
                                action.args = HashMap()
                                action.args["TITLE"] = "Data management"
                                action.args["CUSTOM_VIEW"] = config.type

                                if (state.url.isNullOrEmpty()) {
                                    state.url = "data_usage"
                                }
                            }
                        }
                    }

                    Action.ActionName.CLOSE_VIEW.configName -> {
                        action.name = Action.ActionName.CLOSE_VIEW.configName
                    }
                    "setPageBrowserOnLaunch" -> {
                        action.name = Action.ActionName.UPDATE_SETTING.configName
                        action.args = HashMap()
                        action.args["FLAG"] = "setPageBrowserOnLaunch"
                    }
                    "downloadWhileReading" -> {
                        action.name = Action.ActionName.UPDATE_SETTING.configName
                        action.args = HashMap()
                        action.args["FLAG"] = "downloadWhileReading"
                    }
                    "downloadOnWifiOnly" -> {
                        action.name = Action.ActionName.UPDATE_SETTING.configName
                        action.args = HashMap()
                        action.args["FLAG"] = "downloadOnWifiOnly"
                    }
                    "deleteAllData" -> {
                        action.name = Action.ActionName.CUSTOM_ACTION.configName
                        action.args = HashMap()
                        action.args["CUSTOM_ACTION_NAME"] = "deleteAllData"
                    }
                    else -> {
                        // Unrecognised action names are resolved by the item type instead. For
                        // example, type "webview" opens a custom view with the item's value as
                        // URI.
                        when (config.type) {
                            "helper" -> {
                                if (state.url.isNullOrEmpty()) {
                                    state.url = "info"
                                }
                                action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                                action.args = HashMap()
                                action.args["CUSTOM_VIEW"] = config.type
                            }
                            "radioGroup" -> {
                                action.name = Action.ActionName.OPEN_CUSTOM_MENU.configName
                                action.args = HashMap()
                                action.args["FLAG"] = config.action
                                action.args["TITLE"] = config.text
                                action.args["CUSTOM_VIEW"] = config.type
                            }
                            "contact", "webview" -> {
                                action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                                action.args = HashMap()
                                action.args["CUSTOM_VIEW"] = config.type
                                action.args["URI"] = config.value
                            }
                            else -> {
                                //Fall back to the state's existing action
                                if (state.action != null) {
                                    // The existing args map is reused by reference, not copied, so
                                    // the new action and the old one share the same map.
                                    action.name = state.action.name
                                    action.args = state.action.args
                                } else {
                                    action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                                    action.args = HashMap()
                                    // The custom view takes the action name if one is set, and
                                    // otherwise the item type.
                                    action.args["CUSTOM_VIEW"] = if(!config.action.isNullOrEmpty()) config.action else config.type
                                }
                            }
                        }
                    }
                }

                // This is reached when the mapping above left no name, for example when the
                // fallback copied an empty name from the state's existing action.
                if (TextUtils.isEmpty(action.name)) {
                    when (config.type) {
                        "contact", "webview" -> {
                            action.name = Action.ActionName.OPEN_URI.configName
                            action.args = HashMap()
                            action.args["URI"] = config.value
                        }
                        "helper" -> {
                            action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                            action.args = HashMap()
                            action.args["CUSTOM_VIEW"] = config.type

                            //Set static url
                            if (state.url.isNullOrEmpty()) {
                                state.url = "info"
                            }
                        }
                        else -> {
                            action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                            action.args = HashMap()
                            action.args["CUSTOM_VIEW"] = config.type
                        }
                    }
                } else {
                    // Items that already have a named action get type-specific styling only.
                    // Helper items get an icon if they still have none, and login-type items get a
                    // fixed background with white text.
                    when (config.type) {
                        "helper" -> {
                            //Set static url
                            if (state.url.isNullOrEmpty()) {
                                state.url = "helper_screens"
                            }
                        }
                        "login" -> {
                            //Login items get a fixed style
                            state.backgroundColor = Color.parseColor("#38618D")
                            state.textColor = Color.WHITE
                        }
                    }
                }
                if (!TextUtils.isEmpty(action.name)) {
                    // The state's action is replaced only when a name was resolved. Otherwise the
                    // state keeps whatever action it had.
                    state.action = action

                    //Back navigation also applies the action to the item's active state, if present
                    if (config.action == "BackNavigationController") {
                        // Back navigation also writes the same action object into the item's
                        // ACTIVE state in config.states, when that state exists.
                        if (config.states?.containsKey(PSConfigItemState.ITEM_STATE.ACTIVE) == true) {
                            config.states?.get(PSConfigItemState.ITEM_STATE.ACTIVE)?.action = action
                        }
                    }
                }
            }
        } catch(ex : Exception) {
            // A failure part-way through is only reported, so the state may keep changes made
            // before the exception.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
        }
    }

    /**
     * Parse a single item of a subgroup
     */
    protected open fun parseSubgroupItem(index : Int, itemJson : JSONObject, itemPadding: Padding?, brandColour: String?): ToolbarItem? {
        // Subgroup children are parsed exactly like top-level items unless a subclass overrides
        // this hook.
        return parseToolbarItem(index, itemJson, itemPadding , brandColour)
    }

    /**
     * Parse [PSConfigItemState] from config for default state for each item
     */
    protected open fun makeDefaultState(config : ToolbarItem , itemPadding: Padding?, position: Int) : PSConfigItemState {
        // Delegates to a new StateMachineUtils each call. position and itemPadding are passed
        // through unchanged.
        return StateMachineUtils().makeDefaultState(config, itemPadding, position)
    }

    /**
     * Returns null for a null or empty array. Each entry is read with optString, so non-string
     * values become their string form.
     */
    override fun parseHideOn(node : JSONArray? ): List<String>? {
        if(node != null) {
            try {
                val len = node.length()
                if(len > 0) {
                    val result = ArrayList<String>()
                    for(index in 0 until len) {
                        result.add(node.optString(index))
                    }
                    return result
                }
            } catch (ex : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
            }
        }
        return null
    }

    /**
     * Missing "height" or "width" keys become 0 through optInt, not null.
     */
    override fun parseSize(node : JSONObject? ): Size? {
        if(node != null) {
            try {
                return Size(
                        node.optInt("height"),
                        node.optInt("width")
                )
            } catch (ex : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
            }
        }
        return null
    }

    /**
     * A new font parser is created on every call, which happens once per parsed item.
     */
    override fun getFontParser(): FontsConfigParser {
        return FontsConfigParser(configInstance)
    }

    /**
     * A new map parser is created per item with states, so each item parses its states
     * independently of the others.
     */
    override fun getItemStatesParser(): MapParser<PSConfigItemState> {
        return MapParser(ConfigItemStateParser())
    }

    /**
     * A missing height gives 0, and a missing colour gives an empty string.
     */
    override fun parseKeylineConfig(node : JSONObject? ): Keyline? {
        if(node != null) {
            try {
                return Keyline(
                        node.optString("backgroundcolor"),
                        node.optInt("height")
                )
            } catch (ex : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
            }
        }
        return null
    }

    override fun parsePaddingConfig(node : JSONObject? ): Padding? {
        if(node != null) {
            try {
                //Convert values to device pixels
                val multiplier = DeviceUtils.getScreenDensityScale(configInstance.readerManager.getApplicationContext())
                // Each JSON value is multiplied by the screen density scale and rounded to whole
                // pixels. With scale 2.0, left 8 becomes 16. With scale 1.5, left 5 becomes 7.5,
                // which rounds to 8. Missing sides become 0, and the argument order is bottom,
                // left, right, top.
                return Padding(
                        (node.optInt("bottom") * multiplier).roundToInt(),
                        (node.optInt("left") * multiplier).roundToInt(),
                        (node.optInt("right") * multiplier).roundToInt(),
                        (node.optInt("top") * multiplier).roundToInt()
                )
            } catch (ex : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION , javaClass.simpleName , ex))
            }
        }
        return null
    }

    override fun parseRoundedCorners(node : JSONArray? ): List<Any>? {
        return null
    }
}
