package com.app.parentapp.shell

import contentserver.ContentServer
import contentserver.ContentServerRunner
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The publisher's Remote Config asking for a version above the app's (1) stops the start at the forced update. */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ForcedUpdateTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun remoteConfigAskingForANewerVersionShowsTheForcedUpdateDialog() {
        // The content stand-in on its own copy of the data, whose Remote Config values ask for version 2.
        val data = folder.newFolder("data")
        File("stubs/content/data").copyRecursively(data, overwrite = true)
        File(data, "remoteconfig/com.app.parentapp.json").writeText("""{"entries": {"app_version": "{\"minimum_version_code\":\"2\"}"}}""")
        val shared = System.getProperty("content.server")
        ContentServer(data, 0).use { server ->
            System.setProperty("content.server", server.url())
            try {
                val shell = Shell(folder.newFolder("screens"))
                val shown = shell.await(15) { "App update required" in shell.texts() }
                assertTrue(shell.texts().toString(), shown)
            } finally {
                System.setProperty("content.server", shared)
            }
        }
    }
}
