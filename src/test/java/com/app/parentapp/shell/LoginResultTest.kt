package com.app.parentapp.shell

import brinelor.LiveAppSecurityManager
import com.app.parentapp.activities.PianoLoginActivity
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.timessdk.SdkManagerInstance
import contentserver.ContentServerRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Job 17 for a login system with its own sign-in activity (the config's "piano"): the running app launches it
 * through LoginActivityContract and its result comes back to the caller through the login system.
 */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LoginResultTest {
    @get:Rule
    val screens = TemporaryFolder()

    @Test
    fun theSignInActivitysResultReachesTheCaller() {
        val shell = Shell(screens.root)
        val main = shell.main
        val herald = main.appConfigResponse!!
        main.setupLogin(herald.copy(app = herald.app?.copy(keys = hashMapOf("pianoAid" to "herald-aid")),
            subscriptions = herald.subscriptions?.copy(login = herald.subscriptions?.login?.copy(apploginsdk = "piano"))))
        val security = SdkManagerInstance.getInstance()?.readerManager?.securityManager as LiveAppSecurityManager
        val answers = mutableListOf<String>()
        security.login(main, hashMapOf("publications" to arrayListOf<String>()), null, object : ISecurityCheckListener {
            override fun success() { answers += "success" }
            override fun failed(exception: ContentException?) { answers += "failed" }
        })

        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(PianoLoginActivity::class.java.name, request.intent.component?.className)
        // The sign-in screen runs and ends with its result (the Piano stand-in has no service: sign-in fails).
        val signIn = Robolectric.buildActivity(PianoLoginActivity::class.java, request.intent).setup().get()
        shadowOf(main).receiveResult(request.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        shell.idle(1)
        assertEquals(listOf("failed"), answers)
        assertFalse(security.loginManager!!.isLoggedIn())
    }
}
