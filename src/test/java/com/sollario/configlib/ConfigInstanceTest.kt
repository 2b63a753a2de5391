/*
 * Parses one inline JSON config with ConfigInstance.parseConfig and checks where each part lands
 * in the model: the app guid and tracking, the archive, the free-trial pages, the header padding
 * and colour, the toolbar items' states and the settings text-size item. The checks also show
 * conversions the parser makes, such as rgb strings to colour ints and padding from dp to pixels.
 */
package com.sollario.configlib

import android.graphics.Color
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState.ITEM_STATE
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConfigInstanceTest {

    /**
     * Colours are given as rgb(r, g, b) strings. The brand colour rgb(10, 20, 30) shows up later
     * as the Bookmark item's active background, in place of the state's own.
     */
    private val json = """{"id": "cfg",
        "app": {"guid": "g1", "accountguid": "acc", "theme": {"brandcolor": "rgb(10, 20, 30)"},
                "tracking": [{"type": "firebaseAnalytics", "apiKey": "k", "events": [{"eventName": "open", "configKey": "app_open"}]}]},
        "archive": [{"name": "Daily", "archiveLimit": 14, "items": [{"guid": "p1", "islocked": true}]}],
        "header": {"backgroundcolor": "rgb(255, 0, 0)", "padding": {"left": 2},
                   "page": {"height": 50, "rightItems": [
                       {"action": "Bookmark", "states": {"active": {"url": "a"}}},
                       {"action": "Share", "state": "ShowWhenSectionArticleSelected"}]}},
        "subscriptions": {"freetrial": {"freepages": 3}},
        "settings": {"itemgroups": [{"name": "Reading", "items": [{"type": "textsize", "text": "Text size"}]}]}}"""

    @Test
    fun readerConfigIsReadFromJson() {
        val app = RuntimeEnvironment.getApplication()
        val model = ConfigInstance(ReaderManager(app)).parseConfig(JSONObject(json))

        assertEquals("g1", model.app?.guid)
        assertEquals("acc", model.app?.accountguid)
        val tracking = model.app!!.tracking!![0]
        assertEquals("k", tracking.customValues["apiKey"])
        assertEquals("app_open", tracking.events[0].configKey)
        assertEquals(14, model.archive!![0].archiveLimit)
        assertEquals(true, model.archive!![0].items!![0]!!.getIslocked())
        assertEquals(3, model.subscriptionsConfig?.freetrial?.freepages)

        val header = model.header!!
        // The left padding of 2 is multiplied by the display density and rounded, so at density 3
        // it would be 6 pixels.
        assertEquals(Math.round(2 * app.resources.displayMetrics.density), header.padding?.left)
        val page = header.page!!
        // The header's rgb(255, 0, 0) becomes Color.RED, 0xFFFF0000, so the parsed colour is fully
        // opaque.
        assertEquals(Color.RED, page.settings!!.backgroundColor)
        assertTrue(page.settings!!.isHeader)

        val bookmark = page.rightItems!![0]
        // The config's action name Bookmark is read as the ADD_BOOKMARK action's config name.
        assertEquals(Action.ActionName.ADD_BOOKMARK.configName, bookmark.currentItemState?.action?.name)
        // The brand colour overrides a configured ACTIVE state's background
        assertEquals(Color.rgb(10, 20, 30), bookmark.getState(ITEM_STATE.ACTIVE)!!.backgroundColor)

        val share = page.rightItems!![1]
        // Share configures no states, yet its current state carries share_icon_svg and starts
        // disabled. Setting the named custom state enables it, and switching to DEFAULT leaves the
        // custom state.
        assertEquals("share_icon_svg", share.currentItemState?.url)
        assertFalse(share.currentItemState!!.enabled)
        share.setCurrentCustomState("ShowWhenSectionArticleSelected")
        assertTrue(share.currentItemState!!.isCustom && share.currentItemState!!.enabled)
        share.currentState = ITEM_STATE.DEFAULT
        assertFalse(share.currentItemState!!.isCustom)

        val textSize: ToolbarItem = model.settings!!.itemGroups!![0]!!.items!![0]
        // The single textsize entry in the JSON yields four sub-items. The third has textSizeLarge
        // as its FONT_SIZE action argument.
        assertEquals(4, textSize.items!!.size)
        assertEquals("textSizeLarge", textSize.items!![2].currentItemState!!.action.args["FONT_SIZE"])
    }
}
