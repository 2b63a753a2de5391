/*
 * Runs JalritraUserManager's login against a loopback HttpServer that records each request's path
 * and JSON body and answers with whatever status and body the test has set. setUp points the
 * ContentServer system property at that server, and tearDown restores the property. login polls
 * the main looper until the ResultHandler is called. One test checks the posted credentials, the
 * stored token and the per-site subscription check. The other checks that a 401 answer hands on
 * the error and grants nothing.
 */
package com.jalritra.pelcrosdk

import android.os.Looper
import com.jalritra.pelcrosdk.data.abstraction.ResultHandler
import com.jalritra.pelcrosdk.data.models.JalritraResult
import com.sollario.downloads.ContentServer
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/** Sign-in and the site subscription check against a vendor API served on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JalritraUserManagerTest {
    private lateinit var server: HttpServer
    private val requests = ArrayList<Pair<String, JSONObject>>()
    private var status = 200
    private var answer = ""
    private var contentServer: String? = null

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free loopback port, which is read back from server.address
        // when the property value is built.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.path to JSONObject(String(exchange.requestBody.readBytes())))
            val bytes = answer.toByteArray()
            // The length given is the answer's exact byte count. An empty answer gives 0, which
            // HttpServer treats as a chunked body.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The previous value is kept so that tearDown can put it back, or clear the property when
        // there was none.
        contentServer = System.getProperty(ContentServer.PROPERTY)
        System.setProperty(ContentServer.PROPERTY, "http://127.0.0.1:${server.address.port}")
        // Site 42 matches the id in user(42), which is what makes isSubscribedToSite true in the
        // first test.
        Jalritra.siteID = "42"
        Jalritra.accountID = "acct-1"
        Jalritra.isJalritraStaging = false
        // Tests share the stored token (a new manager reads it back), so the rejected-login test's
        // check that the token is not tok-9 relies on this logout.
        JalritraUserManager(RuntimeEnvironment.getApplication()).logout()
    }

    @After
    fun tearDown() {
        contentServer?.let { System.setProperty(ContentServer.PROPERTY, it) } ?: System.clearProperty(ContentServer.PROPERTY)
        server.stop(0)
    }

    /** Signs in and runs the main looper until the handler has the result. */
    private fun login(manager: JalritraUserManager): JalritraResult {
        manager.loginWith("reader@example.com", "secret", object : ResultHandler {
            override fun onResult(result: JalritraResult) {
                this@JalritraUserManagerTest.result = result
            }
        })
        val end = System.currentTimeMillis() + 10_000
        while (this.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // result is not reset here. JUnit makes a new instance for each test, so it starts null.
        // If no result arrives within ten seconds, the !! throws and fails the test.
        return this.result!!
    }

    private var result: JalritraResult? = null

    /**
     * Builds a success answer whose one subscription covers only the given site id, with tok-9 as
     * the token the tests look for.
     */
    private fun user(siteId: Int) = """{"status":"success","data":{"auth_token":"tok-9","subscriptions":[
        {"plan":{"product":{"sites":[{"id":$siteId}]}}}]}}"""

    @Test
    fun loginPostsCredentialsKeepsTokenAndGrantsTheSubscribedSite() {
        val context = RuntimeEnvironment.getApplication()
        answer = user(42)
        val result = login(JalritraUserManager(context))

        assertEquals("success", result.data?.get("status"))
        val (path, body) = requests.single()
        assertEquals("/www.sdkvendor.example/api/v1/sdk/auth/login", path)
        assertEquals("42", body.getString("site_id"))
        assertEquals("reader@example.com", body.getString("email"))
        assertEquals("secret", body.getString("password"))
        assertEquals("tok-9", Jalritra.authToken)
        assertEquals(true, JalritraSubscriptionManager(context).isSubscribedToSite())
        // A new manager reads the token back from storage.
        Jalritra.siteID = "43"
        JalritraUserManager(context)
        assertEquals("tok-9", Jalritra.authToken)
        assertEquals(false, JalritraSubscriptionManager(context).isSubscribedToSite())
    }

    @Test
    fun rejectedLoginHandsOnTheErrorAndGrantsNothing() {
        val context = RuntimeEnvironment.getApplication()
        status = 401
        answer = """{"status":"error","message":"Invalid credentials"}"""
        val result = login(JalritraUserManager(context))

        assertNull(result.data)
        assertEquals("Invalid credentials", result.error?.get("message"))
        // Written as == true so the check also passes when the result is null rather than false.
        assertFalse(JalritraSubscriptionManager(context).isSubscribedToSite() == true)
        assertTrue(Jalritra.authToken != "tok-9")
    }
}
