package com.app.parentapp.shell

import com.sollario.livesdk.navigation.Screens
import contentserver.ContentServerRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app started from a push's tap, after a first run, opens the live article named in its data. */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PushTapTest {
    @get:Rule
    val screens = TemporaryFolder()

    @Test
    fun aPushTapOpensTheLiveArticleItNamesAndAnUnknownFeedStaysOnTheLiveTab() {
        val shell = Shell(screens.root)
        // A live article's push names its feed and headline, which DeepLinkManager looks up in that feed (one the Live tab
        // does not show first: its refresh of the shown feed empties and fills that feed's rows again).
        shell.restart(mapOf("feedGuid" to "herald-business", "headline" to "Tech firm hires 200 staff"))
        val opened = shell.await(20) {
            shell.route().orEmpty().startsWith(Screens.ArticleScreen.route) && shell.pages().values.any { "<h1>Tech firm hires 200 staff</h1>" in it }
        }
        assertTrue("${shell.route()} ${shell.texts()} ${shell.pages().values.map { it.take(300) }}", opened)

        shell.restart(mapOf("feedGuid" to "herald-none", "headline" to "Tech firm hires 200 staff"))
        shell.idle(10)
        assertEquals(Screens.LiveTab.route, shell.route())
        assertEquals(null, shadowOf(shell.main.application).nextStartedActivity)
    }
}
