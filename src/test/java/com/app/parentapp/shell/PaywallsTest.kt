package com.app.parentapp.shell

import android.webkit.WebView
import brinelor.LiveAppSecurityManager
import com.jalritra.pelcrosdk.JalritraUserManager
import com.jalritra.pelcrosdk.data.abstraction.ResultHandler
import com.jalritra.pelcrosdk.data.models.JalritraResult
import com.sollario.livesdk.navigation.Screens
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.timessdk.SdkManagerInstance
import contentserver.ContentServerRunner
import java.util.UUID
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Herald's puzzles paywall and the premium story's metering block, as a reader meets them. */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PaywallsTest {
    @get:Rule
    val screens = TemporaryFolder()

    /** Play tab -> Puzzles: today's puzzle of the puzzler's week is listed; a tap on it ends on [route]. */
    private fun playPuzzle(shell: Shell, route: String) {
        assertTrue(shell.tap("Play") && shell.await(15) { shell.tap("Puzzles") })
        assertTrue(shell.texts().toString(), shell.await(15) { "Quick crossword" in shell.texts() })
        assertTrue(shell.tap("Quick crossword"))
        assertTrue("${shell.route()} ${shell.texts()}", shell.await(15) { shell.route().orEmpty().startsWith(route) })
    }

    @Test
    fun aSignedOutReaderMeetsThePuzzlesPaywallAndASignedInOnePlays() {
        val shell = Shell(screens.root)
        // Signed out: the tap asks for the reader's account (the config's puzzles paywall), not the puzzle.
        playPuzzle(shell, "settings_tab")

        // Signed in with an account of the vendor's (the herald config's login).
        val security = SdkManagerInstance.getInstance()?.readerManager?.securityManager as LiveAppSecurityManager
        val email = "reader-${UUID.randomUUID()}@example.com"
        var signedIn: Boolean? = null
        JalritraUserManager(shell.main).registerWith(email, "right-password", object : ResultHandler {
            override fun onResult(result: JalritraResult) {
                security.login(shell.main, hashMapOf("username" to email, "password" to "right-password"), null, object : ISecurityCheckListener {
                    override fun success() { signedIn = true }
                    override fun failed(exception: ContentException?) { signedIn = false }
                })
            }
        })
        assertTrue(shell.await(15) { signedIn != null } && signedIn!!)
        playPuzzle(shell, Screens.PuzzleViewer.route)
        // The puzzle's page, loaded, gets the window below the app bar (as measured: Robolectric's WebView keeps no frame).
        assertTrue(shell.await(15) { shell.views(shell.root).filterIsInstance<WebView>().any { it.url != null && it.measuredHeight > shell.root.height / 2 } })
        // The reader manager outlives the test in this JVM: signed out again.
        security.logout(shell.main, null)
    }

    @Test
    fun aSignedOutReaderMeetsThePremiumStorysMeteringBlockAndReadsAFreeStoryInFull() {
        val shell = Shell(screens.root)
        val metered = Regex("<body class=\"[^\"]*\\bexceded\\b")
        val premium = story(shell, "Rail strike called off after late talks")
        assertTrue(premium, metered.containsMatchIn(premium) && "href=\"app://subscribe\"" in premium && "href=\"app://login\"" in premium)
        // The subscribe link, tapped: the web view hands it to its client.
        val web = shell.pages().entries.single { it.value == premium }.key
        shell.follow(web, "app://subscribe")
        assertTrue("${shell.route()} ${shell.texts()}", shell.await(15) { "Already Subscribed?" in shell.texts() })

        assertTrue(shell.tap("Live"))
        val free = story(shell, "Council approves new river bridge")
        assertTrue(free, !metered.containsMatchIn(free))
    }

    /** The Live tab's story with [headline], opened: its page. */
    private fun story(shell: Shell, headline: String): String {
        assertTrue("${shell.route()} ${shell.texts()}", shell.await(15) { shell.tap(headline) })
        assertTrue("${shell.route()} ${shell.texts()} ${shell.pages().values}", shell.await(15) { shell.pages().values.any { "<h1>$headline</h1>" in it } })
        return shell.pages().values.single { "<h1>$headline</h1>" in it }
    }
}
