package com.app.parentapp.logins.system

import com.app.parentapp.logins.ILoginSystem
import com.google.gson.Gson
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.managers.verification.IVerificationListener
import com.sollario.livesdk.managers.verification.UserPreferences
import com.sollario.livesdk.managers.verification.VerificationManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.startReader
import com.sollario.reader_sdk.waitFor
import contentserver.ContentServerRunner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * The portal's own login (the courier config chooses "pslogin") against the portal of the content stand-in:
 * a print subscriber's paper code (job 18) and a wrong password (job 17), with the publications the
 * paper-code dialog sends. The stand-in knows no paper code; the print subscriber is set here, in the tests.
 */
@RunWith(ContentServerRunner::class)
@Config(application = android.app.Application::class)
class PSLoginSystemTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The portal as it answers a print subscriber's paper code (a paid reader, set here in the tests only). */
    private class PrintSubscriberPortal(app: android.app.Application) : VerificationManager(app) {
        override fun handleVerificationResponse(json: JSONObject?, listener: IVerificationListener?, params: HashMap<String, Any?>, fromCache: Boolean) =
            super.handleVerificationResponse(if (params["username"] != "COURIER-PRINT-5520") json else JSONObject(
                """{"access": true, "statusCode": 0, "userID": "P-2002", "publications": ["courier-replica"], "entitlements": ["premium"], "ttl": 60}"""),
                listener, params, fromCache)
    }

    private fun login(params: HashMap<String, Any?>): Pair<PSLoginSystem, Boolean?> {
        startReader()
        UserPreferences.init(context)
        val system = PSLoginSystem().apply {
            setConfig(Gson().fromJson(File("stubs/content/data/configs/courier.json").readText(), AppConfig::class.java))
            setContext(context)
            setVerificationManager(PrintSubscriberPortal(context).apply { setup() })
        }
        params["publications"] = arrayListOf("courier-replica")
        var failed: Boolean? = null
        system.login(context, params, object : ISecurityCheckListener {
            override fun success() { failed = false }
            override fun failed(exception: ContentException?) { failed = true }
        }, null)
        // A successful login reports to the login manager; the system's state shows it here.
        waitFor { failed != null || system.getLoginState() != ILoginSystem.LoginState.NOT_LOGGEDIN }
        return system to failed
    }

    @Test
    fun aPaperCodeGivesThePrintSubscribersAccess() {
        val (system, failed) = login(hashMapOf("username" to "COURIER-PRINT-5520"))
        assertEquals(null, failed)
        assertEquals(ILoginSystem.LoginState.LOGGEDIN, system.getLoginState())
        assertEquals("P-2002", system.getCustomerId())
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val (system, failed) = login(hashMapOf("username" to "reader@courier.example", "password" to "wrong"))
        assertEquals(true, failed)
        assertFalse(system.isLoggedIn())
    }
}
