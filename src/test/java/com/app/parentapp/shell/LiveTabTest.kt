package com.app.parentapp.shell

import contentserver.ContentServerRunner
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** On the first run the Live tab shows its feeds' cards, and the app reads the network as up. */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LiveTabTest {
    @get:Rule
    val screens = TemporaryFolder()

    /** The Live tab shows Top Stories' cards with their headlines, and the Local chip the Local feed's. */
    @Test
    fun liveTabShowsTheFeedsHeadlines() {
        val shell = Shell(screens.root)
        shows(shell) { it.containsAll(listOf("Council approves new river bridge", "Rail strike called off after late talks")) }
        assertTrue(shell.tap("Local"))
        shows(shell) { it.containsAll(listOf("Library extends weekend opening hours", "Market square to be pedestrianised")) }
    }

    /** The network is up: no offline banner, and the Play tab lists the podcast's episodes. */
    @Test
    fun playTabListsThePodcastEpisodes() {
        val shell = Shell(screens.root)
        shows(shell) { "You are offline" !in it }
        assertTrue(shell.tap("Play"))
        shows(shell) { "The Morning Herald Daily, episode 1" in it }
    }

    /** Waits for the texts shown to pass [check]; fails with the texts shown then. */
    private fun shows(shell: Shell, check: (List<String>) -> Boolean) {
        val passed = shell.await(15) { check(shell.texts()) }
        assertTrue(shell.texts().toString(), passed)
    }
}
