/*
 * Opens the Data Usage settings page, taps Clear cache, and waits for the confirmation dialog to
 * show both of its button labels.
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

/** The clear-cache dialog's buttons say what they do. */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ClearCacheDialogTest {
    @get:Rule
    val screens = TemporaryFolder()

    @Test
    fun clearCacheDialogShowsBothButtonsWords() {
        val shell = Shell(screens.root)
        // Taps the Settings tab, then waits for its Data Usage row.
        assertTrue(shell.tap("Settings") && shell.await(15) { "Data Usage" in shell.texts() })
        assertTrue(shell.tap("Data Usage") && shell.await(5) { "Clear cache" in shell.texts() })
        assertTrue(shell.tap("Clear cache"))
        val shown = shell.await(5) { shell.texts().containsAll(listOf("Yes, delete all", "Cancel")) }
        // On failure, the message lists every text on screen.
        assertTrue(shell.texts().toString(), shown)
    }
}
