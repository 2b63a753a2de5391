/*
 * Robolectric tests that open the consent banner from the courier config in a real AppCompat
 * activity, press one of its dialog buttons and record what the provider sends to its
 * ConsentManager.ConsentListener. choose runs the whole flow and returns the recorded event names
 * in order. Each test then checks the first, last or any entry.
 */
package com.app.parentapp.consent

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.ConsentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 20's consent: the choice made in the consent banner reaches the app's consent listener. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OneTrustProviderTest {
    /**
     * JUnit makes a new test instance for each test, so each run starts with an empty list.
     */
    private val events = ArrayList<String>()

    private fun choose(button: Int): List<String> {
        val config = Gson().fromJson(File("stubs/content/data/configs/courier.json").readText(), AppConfig::class.java)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // AppCompatActivity needs an AppCompat theme by the time it is created, so the theme is
        // set before setup runs onCreate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        val provider = OneTrustProvider(config.app!!.consentElements!!)
        // Records only failures, consent changes and the banner being shown or dismissed. A
        // consent change is recorded by its type's name, such as ACCEPTED.
        provider.listener = object : ConsentManager.ConsentListener {
            override fun initialized() {}
            override fun failed(ex: ContentException?) { events.add("failed") }
            override fun consentChanged(consentType: ConsentManager.ConsentType, consentString: String?) { events.add(consentType.name) }
            override fun bannerShown() { events.add("shown") }
            override fun bannerDismissed() { events.add("dismissed") }
            override fun privacyManagerShown() {}
            override fun privacyManagerDismissed() {}
        }
        provider.showBanner(activity)
        // Idling the main looper runs the posted work, so the dialog exists before its button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Runs the callbacks posted by the click, so the listener hears the choice before the
        // events are returned.
        shadowOf(Looper.getMainLooper()).idle()
        provider.onDestroy()
        return events
    }

    @Test
    fun acceptingTheBannerReachesTheListener() {
        val events = choose(DialogInterface.BUTTON_POSITIVE)
        assertEquals("shown", events.first())
        assertTrue(events.contains("dismissed"))
        // The choice must arrive after the banner was shown, as the last event.
        assertEquals("ACCEPTED", events.last())
    }

    @Test
    fun rejectingTheBannerReachesTheListener() {
        assertEquals("REJECTED", choose(DialogInterface.BUTTON_NEGATIVE).last())
    }
}
