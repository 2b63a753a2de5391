/*
 * Robolectric tests drive the settings tab through Shell: each test builds a Shell over the rule's
 * temporary folder, opens Settings, then taps rows, types into fields and polls the shown texts
 * until a condition holds or the wait runs out. State a test needs is set before the shell is
 * built (a preferences flag) or beside it (stored receipts, a vendor account, a package-manager
 * mail activity). Started intents are read from the Robolectric application shadow, whose queue
 * each read of nextStartedActivity empties by one.
 */
package com.app.parentapp.shell

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.app.parentapp.util.SharedPrefsHelperImpl
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.jalritra.pelcrosdk.JalritraUserManager
import com.jalritra.pelcrosdk.data.abstraction.ResultHandler
import com.jalritra.pelcrosdk.data.models.JalritraResult
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.data.entity.ReceiptEntity
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.component.action.Action
import com.sollario.timessdk.SdkManagerInstance
import contentserver.ContentServerRunner
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 20's settings rows, job 2 from them, and job 17 on My Account (herald's vendor login, courier's portal login). */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsTabTest {
    /**
     * JUnit makes a new folder for each test, so each Shell starts on its own empty directory.
     */
    @get:Rule
    val screens = TemporaryFolder()
    /**
     * Read on each use, so it is always the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * "Data Usage" is the row the tests treat as proof that the settings page is up; the tap and
     * the 15 s wait share one assertion.
     */
    private fun openSettings(shell: Shell) = assertTrue(shell.tap("Settings") && shell.await(15) { "Data Usage" in shell.texts() })

    /**
     * The && chain stops at the first failed step, and the login's outcome is not awaited here:
     * callers wait for the texts that follow.
     */
    private fun logIn(shell: Shell, email: String, password: String) =
        assertTrue(shell.type("Email", email) && shell.type("Password", password) && shell.tap("Log in"))

    @Test
    fun publicationsOpensTheKioskWhosePickSwitchesTheApp() {
        val shell = Shell(screens.root)
        openSettings(shell)
        // A lambda, so each call reads the texts shown at that moment; it serves both as a wait
        // condition and, negated, as proof that the kiosk has closed.
        val kiosk = { shell.texts().containsAll(listOf("The Morning Herald", "The Evening Courier")) }
        assertTrue(shell.tap("Publications") && shell.await(15, kiosk))
        // Its back button returns to the settings.
        assertTrue(shell.tap("Back") && shell.await(5) { "Data Usage" in shell.texts() && !kiosk() })
        assertTrue(shell.tap("Publications") && shell.await(15, kiosk))
        // The wait retries the "continue" tap until it lands, so the confirmation has 5 s to
        // appear.
        assertTrue(shell.tap("The Evening Courier") && shell.await(5) { shell.tap("continue") })
        // The app restarts itself on the picked publication's config.
        assertTrue(shell.await(15) { shell.main.isFinishing })
        // The stored shortcode is read as the flow's first value, with "" as the default when none
        // is stored.
        assertEquals("courier", runBlocking { SharedPrefsHelperImpl(app).getPreference(SharedPrefsConstants.APP_SHORTCODE_KEY, "").first() })
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)?.component, shadowOf(app).nextStartedActivity.component)
        // The restart below is that start (asked for more than once: on Android each new task clears the one before).
        while (shadowOf(app).nextStartedActivity != null) Unit
        shell.restart(emptyMap())
        assertEquals("The Evening Courier", shell.main.appConfigResponse?.app?.name)
        // Its first Live page (Latest) lists courier's stories, never herald's Top Stories.
        var herald = false
        // The flag stays set once herald's headline shows at any poll, so even a brief showing
        // fails the assertion below; the wait itself ends only on courier's story.
        assertTrue(shell.await(15) { herald = herald || "Council approves new river bridge" in shell.texts(); "Storm warning issued for the coast" in shell.texts() })
        assertFalse(herald || "Council approves new river bridge" in shell.texts())
    }

    @Test
    fun eachAddedSettingsRowOpensItsPageOrStartsItsIntent() {
        val shell = Shell(screens.root)
        // The device has a mail app.
        val mail = ComponentName("mail.example", "mail.example.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        // With this filter, a SENDTO intent for a mailto address resolves to the mail activity
        // added above.
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) })
        // (Publications has its own test.) A row's page (a text of its own), the helper screens, or the audio queue
        // (its title; with nothing queued the banner closes it on its next tick).
        for ((row, page) in listOf("Topics" to "My topics", "Push Notifications" to "Allow notifications via your phone settings via the button below.",
                "Edition Settings" to "Download as you read", "Help" to "Welcome to The Morning Herald", "Audio Queue" to "Player")) {
            // A row's page or helper screen may leave the settings, so they are reopened only when
            // "Data Usage" is gone.
            if ("Data Usage" !in shell.texts()) openSettings(shell)
            assertTrue(row, shell.tap(row) && shell.await(5) { shell.texts().any { it.endsWith(page) } })
            // Back is tapped only when no close button is found; the result is ignored because the
            // next line checks that the page is gone.
            shell.tap("Screen Close Button") || shell.tap("Back")
            assertTrue(row, shell.await(5) { shell.texts().none { it.endsWith(page) } })
        }
        for ((row, intent) in listOf("Terms of Use" to "https://static.newsapp.example/terms.html", "Contact Us" to "mailto:help@newsapp.example")) {
            if ("Data Usage" !in shell.texts()) openSettings(shell)
            // Peeking leaves the intent queued, so the next line takes exactly this row's start
            // and the next row sees only its own.
            assertTrue(row, shell.tap(row) && shell.await(5) { shadowOf(app).peekNextStartedActivity() != null })
            assertEquals(intent, shadowOf(app).nextStartedActivity.dataString)
        }
    }

    @Test
    fun developerOptionsShowTheNewestStoredReceipt() {
        // Developer options unlocked earlier with the publication's code.
        app.getSharedPreferences(SharedPrefsConstants.PS_PREFS_KEY.name, Context.MODE_PRIVATE).edit().putBoolean("shouldShowDeveloperOptions", true).commit()
        // The shell is built after the developer flag has been committed, so the settings read it
        // already set.
        val shell = Shell(screens.root)
        // Two purchases, the newer one stored under the lower receipt id.
        runBlocking {
            // The timestamps differ by 1765700000000 − 1765000000000 = 700000000 ms, so the yearly
            // receipt with the lower id GPA.0001 is the newer one.
            SollaRioSdk.sollaRioSdkContainer.receiptRepository.storeReceipt(ReceiptEntity("GPA.0002", "GPA.0002", "com.app.parentapp", "herald-monthly",
                1765000000000, 0, "token-2", "", 1, true, true))
            SollaRioSdk.sollaRioSdkContainer.receiptRepository.storeReceipt(ReceiptEntity("GPA.0001", "GPA.0001", "com.app.parentapp", "herald-yearly",
                1765700000000, 0, "token-1", "", 1, true, true))
        }
        openSettings(shell)
        // The wait ends on any "ID: " row; the next line requires it to name herald-yearly, the
        // receipt with the newer timestamp.
        assertTrue(shell.tap("Developer Options") && shell.await(5) { shell.texts().any { it.startsWith("ID: ") } })
        assertTrue(shell.texts().toString(), shell.texts().any { it.startsWith("ID: herald-yearly,") })
    }

    @Test
    fun aWrongVendorPasswordShowsTheLoginErrorAndTheAppGoesOn() {
        val shell = Shell(screens.root)
        openSettings(shell)
        assertTrue(shell.tap("My Account") && shell.await(5) { "Log in" in shell.texts() })
        logIn(shell, "nobody@herald.example", "wrong")
        assertTrue(shell.await(15) { "Sorry, you have not been logged in" in shell.texts() })
        // After the error, the activity is still running and the login form is still shown.
        assertTrue(!shell.main.isFinishing && "Log in" in shell.texts())
    }

    @Test
    fun theRightVendorPasswordShowsTheSignedInPage() {
        val shell = Shell(screens.root)
        // A reader registered with the vendor, signed out of its client.
        val email = "reader-${UUID.randomUUID()}@herald.example"
        var registered: JalritraResult? = null
        // Registration answers through the handler; the wait below polls until it has.
        JalritraUserManager(app).registerWith(email, "herald-pass", object : ResultHandler {
            override fun onResult(result: JalritraResult) { registered = result }
        })
        assertTrue(shell.await(15) { registered != null })
        // Signed out of the vendor client, so My Account opens on the login form.
        JalritraUserManager(app).logout()
        openSettings(shell)
        assertTrue(shell.tap("My Account") && shell.await(5) { "Log in" in shell.texts() })
        logIn(shell, email, "herald-pass")
        assertTrue(shell.await(15) { "You are signed in as" in shell.texts() })
        assertTrue(email in shell.texts() && "Sign out" in shell.texts())
        assertFalse("Sorry, you have not been logged in" in shell.texts())
        // Signing out brings back the login form.
        assertTrue(shell.tap("Sign out") && shell.await(10) { "Log in" in shell.texts() })
    }

    @Test
    fun aLeftSettingsScreensModelNoLongerTakesTheReadersActions() {
        val shell = Shell(screens.root)
        // The settings screen's model, as its screen makes it, its paywall shown, then cleared as its screen is left.
        val store = ViewModelStore()
        // The model gets its own store but the activity's factory and extras, so store.clear()
        // clears it as leaving its screen would.
        val model = ViewModelProvider(store, shell.main.defaultViewModelProviderFactory, shell.main.defaultViewModelCreationExtras)[SettingsScreenViewModel::class.java]
        model.shownPaywall.value = true
        store.clear()
        // A purchase's user check success closes the paywall of a model still in use.
        SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(Action(Action.ActionName.ACCESS_CHECK_USER_SUCCESS, "SettingsTabTest"))
        assertEquals(true, model.shownPaywall.value)
    }

    @Test
    fun courierLogsInAndOutOnMyAccountAndAWrongPasswordShowsTheError() {
        // The Shell is given "courier", and the logins below use courier's reader account.
        val shell = Shell(screens.root, "courier")
        openSettings(shell)
        assertTrue(shell.tap("My Account") && shell.await(5) { "Log in" in shell.texts() })
        logIn(shell, "reader@courier.example", "courier-pass")
        assertTrue(shell.await(15) { "You are signed in as" in shell.texts() && "reader@courier.example" in shell.texts() })
        assertTrue(shell.tap("Sign out") && shell.await(10) { "Log in" in shell.texts() })
        // Same account, wrong password, just after signing out.
        logIn(shell, "reader@courier.example", "wrong")
        assertTrue(shell.await(15) { "Sorry, you have not been logged in" in shell.texts() })
        assertTrue(!shell.main.isFinishing && "Log in" in shell.texts())
    }
}
