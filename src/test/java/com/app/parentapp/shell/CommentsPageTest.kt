package com.app.parentapp.shell

import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.util.Util
import com.viafourasdk.src.ViafouraSDK
import contentserver.ContentServerRunner
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Courier's comments page lists the article's comments, and one written there joins them. Its
 * writer signs in as the app has it, through My Account (where Write a comment leads while signed out).
 */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CommentsPageTest {
    @get:Rule
    val screens = TemporaryFolder()

    @Test
    fun theCommentsPageListsTheArticlesCommentsAndASignedInReadersPostJoinsThem() {
        val shell = Shell(screens.root, "courier")
        // Another reader's comment, posted earlier under the article's container (its feed-unique id: its id less its
        // feed's guid, as ViafouraSdk.buildContainerId takes it).
        ViafouraSDK.liveComments().add("urn:uuid:-3", "another-reader", "The headliners played here ten years ago")
        // As the article's comments button opens its comments.
        val comments = Screens.CommentingScreen.route + "/" + Util.safeEncodeNavParam("urn:uuid:courier-latest-3")
        shell.open(comments)
        shows(shell) { it.containsAll(listOf("Write a comment", "The headliners played here ten years ago")) }

        // Signed out, writing leads to My Account; the reader signs in there with the portal.
        assertTrue(shell.tap("Write a comment"))
        shows(shell) { "Log in" in it }
        assertTrue(shell.type("Email", "reader@courier.example") && shell.type("Password", "courier-pass") && shell.tap("Log in"))
        shows(shell) { "You are signed in as" in it }

        shell.open(comments)
        shows(shell) { "Write a comment" in it }
        assertTrue(shell.tap("Write a comment"))
        shows(shell) { "Post" in it }
        assertTrue(shell.type("Write a comment", "Tickets sold out in an hour"))
        assertTrue(shell.tap("Post"))
        // Back from the form to the comments.
        shell.main.onBackPressedDispatcher.onBackPressed()
        shows(shell) { it.containsAll(listOf("Tickets sold out in an hour", "The headliners played here ten years ago")) }
    }

    /** Waits for the texts shown to pass [check]; fails with the texts shown then. */
    private fun shows(shell: Shell, check: (List<String>) -> Boolean) {
        val passed = shell.await(15) { check(shell.texts()) }
        assertTrue(shell.texts().toString(), passed)
    }
}
