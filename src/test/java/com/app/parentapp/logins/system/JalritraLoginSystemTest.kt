/*
 * Drives JalritraLoginSystem through login, reauthorize, logout and subscription checks against
 * the vendor API that ContentServerRunner's content server provides, using the herald config.
 * setUp logs out, sets the system up, registers a fresh random email through the vendor's user
 * manager and then logs out again, so each test starts signed out with a known account. await
 * pumps the main looper until a flag turns true, and check and reauthorize turn the listener-based
 * calls into blocking ones.
 */
package com.app.parentapp.logins.system

import android.os.Looper
import com.app.parentapp.logins.ILoginSystem
import com.google.gson.Gson
import com.jalritra.pelcrosdk.JalritraSubscriptionManager
import com.jalritra.pelcrosdk.JalritraUserManager
import com.jalritra.pelcrosdk.data.abstraction.ResultHandler
import com.jalritra.pelcrosdk.data.models.JalritraResult
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.managers.verification.UserPreferences
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners
import contentserver.ContentServer
import contentserver.ContentServerRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.UUID

/**
 * Jobs 17 and 18 through the vendor login (the herald config chooses "jalritra"), set up as LoginsManager
 * sets a system up, against the vendor API of the content stand-in.
 */
@RunWith(ContentServerRunner::class)
@Config(application = android.app.Application::class)
class JalritraLoginSystemTest {
    private val context = RuntimeEnvironment.getApplication()
    private val config = Gson().fromJson(File("stubs/content/data/configs/herald.json").readText(), AppConfig::class.java)
    /**
     * A random address for each test instance, so each test registers its own account.
     */
    private val email = "reader-${UUID.randomUUID()}@example.com"
    private lateinit var system: JalritraLoginSystem

    /**
     * Polls every 10 ms and idles the main looper each time so posted callbacks run. It fails with
     * the given message after 15 seconds.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checks once more after the loop, so a result that lands just as time runs out still
        // passes.
        assertTrue(what, done())
    }

    /** Runs a call that answers a security listener; true on success. */
    private fun check(call: (ISecurityCheckListener) -> Unit): Boolean {
        // Stays null until one of the callbacks runs, which is how await knows the call has
        // answered.
        var answer: Boolean? = null
        call(object : ISecurityCheckListener {
            override fun success() { answer = true }
            override fun failed(exception: ContentException?) { answer = false }
        })
        await("answered") { answer != null }
        return answer!!
    }

    private fun reauthorize() {
        var done = false
        // Either outcome ends the wait; the tests then read the login state rather than the
        // outcome.
        system.reauthorize(null, object : Listeners.CompleteFailedListener {
            override fun complete() { done = true }
            override fun failed() { done = true }
        })
        await("reauthorized") { done }
    }

    @Before
    fun setUp() {
        UserPreferences.init(context)
        // Clears any vendor session left from an earlier test before the system is set up.
        JalritraUserManager(context).logout()
        system = JalritraLoginSystem().apply {
            setConfig(config)
            setContext(context)
        }
        var setUp = false
        // Failure also ends the wait, so a failed setup only shows later, in the tests' own
        // asserts.
        system.setup(null, object : Listeners.CompleteFailedListener {
            override fun complete() { setUp = true }
            override fun failed() { setUp = true }
        })
        await("set up") { setUp }
        // The vendor knows the reader once registered through its client.
        var registered: JalritraResult? = null
        JalritraUserManager(context).registerWith(email, "right-password", object : ResultHandler {
            override fun onResult(result: JalritraResult) { registered = result }
        })
        await("registered") { registered != null }
        // Registration must succeed, so a later login failure can't come from a missing account.
        assertEquals("success", registered!!.data?.get("status"))
        // Logs the client out again so the tests start signed out and must log in through the
        // system.
        JalritraUserManager(context).logout()
    }

    @Test
    fun logInReauthorizeAndLogOut() {
        // The failed attempt comes first, while no session exists, so the NOT_LOGGEDIN check
        // reflects the wrong password alone.
        assertFalse(check { system.login(context, hashMapOf("username" to email, "password" to "wrong"), it, null) })
        assertEquals(ILoginSystem.LoginState.NOT_LOGGEDIN, system.getLoginState())

        assertTrue(check { system.login(context, hashMapOf("username" to email, "password" to "right-password"), it, null) })
        assertTrue(system.isLoggedIn())
        assertEquals(email, system.getUserDetails()?.email)
        // A new account has no paid subscription, so it has no entitlements.
        assertFalse(system.getUserEntitlements())

        reauthorize()
        assertTrue(system.isLoggedIn())

        assertTrue(check { system.logout(context, it) })
        assertFalse(system.isLoggedIn())
        // Reauthorizing after logout must not bring the session back.
        reauthorize()
        assertEquals(ILoginSystem.LoginState.NOT_LOGGEDIN, system.getLoginState())
    }

    /** Subscribing records an unpaid subscription that grants nothing; once paid (marked here, by the test) it grants the site. */
    @Test
    fun aSubscriptionGrantsAccessOnlyWhenPaid() {
        assertTrue(check { system.login(context, hashMapOf("username" to email, "password" to "right-password"), it, null) })
        val subscriptions = JalritraSubscriptionManager(context)
        // Subscribes through the vendor's subscription manager, waits for the answer and fails
        // unless the status is success.
        fun subscribe(): JalritraResult {
            var result: JalritraResult? = null
            subscriptions.createWithStripe(301, "", "tok_test", object : ResultHandler {
                override fun onResult(r: JalritraResult) { result = r }
            })
            await("subscribed") { result != null }
            // Uses the error's text as the assertion message, so a failure shows the server's
            // reason.
            assertEquals(result!!.error?.toString(), "success", result!!.data?.get("status"))
            return result!!
        }

        // The nested data map holds the new subscription, whose status starts as incomplete.
        assertEquals("incomplete", (subscribe().data?.get("data") as Map<*, *>)["status"])
        reauthorize()
        assertFalse(system.getUserEntitlements())
        assertEquals(false, subscriptions.isSubscribedToSite())

        // The payment is taken here: the stand-in never makes a subscription active.
        ContentServer.shared().vendor().setStatus("4101", email, "active")
        reauthorize()
        assertTrue(system.getUserEntitlements())
        assertEquals(true, subscriptions.isSubscribedToSite())
    }

    /** A login whose params carry the editions list, as a list, succeeds. */
    @Test
    fun aLoginWithEditionsSucceeds() {
        // hashMapOf infers a map of Any here because one value is a list, so the login has to
        // accept a param that is not a string.
        assertTrue(check { system.login(context, hashMapOf("username" to email, "password" to "right-password", "editions" to arrayListOf("e1")), it, null) })
        assertTrue(system.isLoggedIn())
    }
}
