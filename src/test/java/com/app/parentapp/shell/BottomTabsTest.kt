package com.app.parentapp.shell

import contentserver.ContentServerRunner
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Each bottom tab of the herald config opens its screen from the running main shell. */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BottomTabsTest {
    @get:Rule
    val screens = TemporaryFolder()

    @Test
    fun eachBottomTabOpensItsScreen() {
        val shell = Shell(screens.root)
        // Tab label -> the destination's route -> a text of its screen (Live is shown first, so it comes last).
        val tabs = listOf(
            Triple("Editions", "editions_tab", "The Morning Herald, 2026-12-14"),
            Triple("Play", "play_tab", null),
            Triple("Search", "search_screen_bottom", "Articles"),
            Triple("My Content", "myContent_tab", "No saved articles"),
            Triple("Settings", "settings_tab/", "Dark Mode"),
            Triple("Live", "live_tab", "Top Stories"))
        val missed = tabs.filterNot { (tab, route, text) ->
            shell.tap(tab) && shell.await(15) { shell.route().orEmpty().startsWith(route) && (text == null || text in shell.texts()) }
                .also { if (!it) println("$tab: ${shell.route()} ${shell.texts()}") }
        }
        assertEquals(emptyList<Any>(), missed)
    }
}
