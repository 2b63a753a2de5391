package com.app.parentapp.shell

import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.util.Util
import com.viafourasdk.src.ViafouraSDK
import com.viafourasdk.src.model.network.authentication.cookieLogin.CookieLoginResponse
import com.viafourasdk.src.model.network.error.NetworkError
import com.viafourasdk.src.services.auth.VFAuthService
import contentserver.ContentServerRunner
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Issue 24, point 3: courier's comments page lists the article's comments, and one written there joins them. */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CommentsPageTest {
    @get:Rule
    val screens = TemporaryFolder()

    @Test
    fun theCommentsPageListsTheArticlesCommentsAndAPostedOneJoinsThem() {
        val shell = Shell(screens.root, "courier")
        // A signed-in reader's comments user (the app signs it in with the portal session's cookie).
        ViafouraSDK.auth().cookieLogin("courier-session", "portal_session", object : VFAuthService.CookieLoginCallback {
            override fun onSuccess(loginResponse: CookieLoginResponse?) {}
            override fun onError(err: NetworkError?) {}
        })
        // Another reader's comment, posted earlier under the article's container (its feed-unique id: its id less its
        // feed's guid, as ViafouraSdk.buildContainerId takes it).
        ViafouraSDK.liveComments().add("urn:uuid:-3", "another-reader", "The headliners played here ten years ago")
        // As the article's comments button opens its comments.
        shell.open(Screens.CommentingScreen.route + "/" + Util.safeEncodeNavParam("urn:uuid:courier-latest-3"))
        shows(shell) { it.containsAll(listOf("Write a comment", "The headliners played here ten years ago")) }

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
