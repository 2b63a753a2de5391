/*
 * Starts the app on the courier code through Shell, taps the More tab and waits for two headlines
 * of its first feed, then taps the tab labelled Food and waits for two of that feed's headlines.
 */
package com.app.parentapp.shell

import contentserver.ContentServerRunner
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Courier's "More" bottom tab (type subtabs) shows its first feed's headlines, and its second sub-tab that feed's. */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SubTabsTest {
    @get:Rule
    val screens = TemporaryFolder()

    @Test
    fun moreTabShowsEachSubTabsHeadlines() {
        val shell = Shell(screens.root, "courier")
        // tap returns false when no clickable node or view shows the label, so a missing tab fails
        // here rather than after a thirty-second wait.
        assertTrue(shell.tap("More"))
        assertTrue(shell.await(30) { shell.texts().containsAll(listOf("Gallery shows forgotten harbour paintings", "Choir celebrates fifty years")) })
        assertTrue(shell.tap("Food"))
        assertTrue(shell.await(30) { shell.texts().containsAll(listOf("Chef opens seafood restaurant on the quay", "Farmers market returns to the park")) })
    }
}
