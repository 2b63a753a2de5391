/*
 * Checks that ForceUpdateChecker answers its listener once per check. It reports failure when the
 * remote settings can't be fetched, and otherwise reports whether an update is required by
 * comparing the installed version code with the remote minimum. Answers are kept in order as
 * strings.
 */
package com.app.parentapp.forceupdate

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.app.parentapp.model.ForceUpdateModel
import com.sollario.downloads.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ForceUpdateCheckerTest {
    private val results = mutableListOf<String>()
    private val listener = object : ForceUpdateChecker.OnUpdateNeededListener {
        override fun onUpdateNeeded(updateRequired: Boolean, forceUpdateModel: ForceUpdateModel) {
            results += "required=$updateRequired"
        }

        override fun failed() {
            results += "failed"
        }
    }

    /** Remote Config unreachable (no content setting, so no stand-in answers) reports failed once, so start-up goes on. */
    @Test
    fun checkWithoutRemoteConfigFailsOnce() {
        // Clears the content server property for this test only and puts it back in finally, so
        // other tests still see it.
        val shared = System.getProperty(ContentServer.PROPERTY)
        System.clearProperty(ContentServer.PROPERTY)
        try {
            ForceUpdateChecker(RuntimeEnvironment.getApplication()).check(listener)
            // Lets two seconds of main-looper time pass so the asynchronous check can answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        } finally {
            shared?.let { System.setProperty(ContentServer.PROPERTY, it) }
        }
        assertEquals(listOf("failed"), results)
    }

    /** The installed version code (1) is compared with the remote minimum. */
    @Test
    fun minimumVersionDecidesTheUpdate() {
        // An anonymous subclass calls handleForceUpdate directly with a chosen model, skipping the
        // fetch.
        val checker = object : ForceUpdateChecker(RuntimeEnvironment.getApplication()) {
            fun decide(minimum: String?) = handleForceUpdate(listener, ForceUpdateModel(minimumVersionCode = minimum))
        }
        listOf("2", "1", null, "x").forEach { checker.decide(it) }
        // With installed code 1, minimum 2 requires the update, minimum 1 does not, a missing
        // minimum does not, and x, which is not a number, fails.
        assertEquals(listOf("required=true", "required=false", "required=false", "failed"), results)
    }
}
