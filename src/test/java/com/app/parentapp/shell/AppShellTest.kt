/*
 * Robolectric tests of the app shell's start and settings flows: entering a short code, switching
 * publication in the kiosk, the first-run helper and onboarding flags, and the settings pages with
 * a dark mode choice that survives a restart. The stored short code is shared state: it is cleared
 * before each test and read back through the preferences helper. Each test waits with await, which
 * pumps the paused main looper until a condition holds or time runs out. The texts helper reads
 * what is on screen from both views and Compose semantics.
 */
package com.app.parentapp.shell

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.app.parentapp.MainActivity
import com.app.parentapp.activities.AppCodeActivity
import com.app.parentapp.start.CodeForm
import com.app.parentapp.start.Host
import com.app.parentapp.util.SharedPrefsHelperImpl
import com.app.parentapp.viewmodels.KioskScreenViewModel
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.app.parentapp.viewmodels.SimpleBaseScreenViewModel
import androidx.navigation.NavHostController
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.App
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.OnboardingItem
import com.sollario.livesdk.data.mapper.AppConfigEntityMapper
import com.sollario.livesdk.data.mapper.AppConfigResponseMapper
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.util.Consts
import com.sollario.timessdk.SdkManagerInstance
import contentserver.ContentServerRunner
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first as firstValue
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app shell's jobs on the Robolectric host: short code start (1), kiosk switch (2), onboarding (15), settings (20). */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppShellTest {
    /**
     * Each test gets a new folder, which becomes the root handed to Host and Shell.
     */
    @get:Rule
    val screens = TemporaryFolder()
    /**
     * This is a getter, so each use builds a new helper over the same application. Values stored
     * through one instance are read back through another.
     */
    private val prefs get() = SharedPrefsHelperImpl(RuntimeEnvironment.getApplication())

    /** The app's DataStore lives for the process: each test starts with no stored short code. */
    @Before
    fun noStoredCode() = runBlocking { prefs.updateStoredShortCode("") }

    /**
     * Blocks the test thread until the first value of the short code preference arrives, with ""
     * as the default when nothing is stored.
     */
    private fun storedCode() = runBlocking { prefs.getPreference(SharedPrefsConstants.APP_SHORTCODE_KEY, "").firstValue() }

    /**
     * Polls done until it holds or the wall-clock deadline passes. Each round advances the main
     * looper, then sleeps so that background threads can progress. done is checked once more at
     * the end, so a condition that turns true on the last round still counts. For example, seconds
     * = 15 gives a deadline 15000 ms from now.
     */
    private fun await(seconds: Int, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            // Runs every main-looper task due within the next 100 ms of virtual time, so delayed
            // posts such as a snackbar's timeout do run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Real time for IO and network threads, which the looper's virtual clock does not
            // move.
            Thread.sleep(50)
        }
        return done()
    }

    /**
     * Collects every Text semantics string depth-first, keeping duplicates, through all nested
     * views and Compose roots.
     */
    private fun texts(view: View): List<String> {
        val found = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { found.add(it.text) }
            node.children.forEach { walk(it) }
        }
        // The unmerged tree keeps texts inside merged nodes such as buttons as their own entries.
        if (view is RootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
        // A Compose root is also a ViewGroup, so both branches can apply and views hosted inside
        // it are walked too.
        if (view is ViewGroup) for (i in 0 until view.childCount) found.addAll(texts(view.getChildAt(i)))
        return found
    }

    @Test
    fun shortCodeLoadsTheConfigAndStartsMainActivity() {
        val host = Host(screens.root).code("herald").run(30)
        // The failure message lists the class of every activity shown, in order.
        assertTrue(host.shown.map { it.javaClass }.toString(), host.shown.last() is MainActivity)
        assertEquals("herald", storedCode())
        // The loaded config is held by the SDK singleton. Any null along the chain makes this
        // comparison fail.
        assertEquals("The Morning Herald", SdkManagerInstance.getInstance()?.configModel?.app?.name)
    }

    @Test
    fun unknownCodeKeepsTheCodeScreenWithItsError() {
        // No code is set, so the first activity shown is the code screen.
        val host = Host(screens.root).run(1)
        val screen = host.shown[0].window.decorView
        // Retried inside await because enter returns false until the form can take the code.
        assertTrue(await(15) { CodeForm.enter(screen, "nosuchpaper") })
        // The error shows as a snackbar for a few seconds.
        assertTrue(await(15) { texts(screen).contains("No config Returned") })
        // A failed code starts no activity from the code screen.
        assertEquals(null, shadowOf(host.shown[0].application).nextStartedActivity)
        assertTrue(texts(screen).contains("Short Code"))
        // The failed code was never stored: the value is still the one noStoredCode left.
        assertEquals("", storedCode())
    }

    @Test
    fun pickingAPublicationInTheKioskSwitchesTheConfig() {
        val host = Host(screens.root).run(2)
        // The activity-scoped provider returns the same instance the kiosk screen uses.
        val kiosk = ViewModelProvider(host.shown[0] as AppCodeActivity)[KioskScreenViewModel::class.java]
        val events = mutableListOf<ScreenEvents>()
        // The collector starts before any action so no event is missed. It runs on Main, so it
        // only advances when await idles the looper.
        val collector = CoroutineScope(Dispatchers.Main).launch { kiosk.sharedFlow.collect { events.add(it) } }
        // Marks herald as the publication in use, so choosing courier below is a switch.
        runBlocking { prefs.updateStoredShortCode("herald") }
        kiosk.loadKioskConfig("herald")
        assertTrue(await(15) { kiosk.kioskState.value is Resource.Success<*> })
        // Any missing level throws here. courier is looked up in the first category only.
        val courier = kiosk.kioskState.value!!.data!!.kiosk!!.categories!!.first()!!.applications!!.first { it.shortcode == "courier" }
        kiosk.selectPublication(courier)
        kiosk.confirmSelection()
        assertTrue(await(15) { events.any { it is ScreenEvents.ConfigDownloaded } })
        // Checks the guid of the first ConfigDownloaded event against the expected guid.
        assertEquals("5e1f0a52-0000-4000-8000-00000000b002", (events.first { it is ScreenEvents.ConfigDownloaded } as ScreenEvents.ConfigDownloaded).appConfig.app?.guid)
        assertEquals("courier", storedCode())
        // The publication already in use only goes back.
        kiosk.confirmSelection()
        assertTrue(await(5) { events.any { it is ScreenEvents.Navigate } })
        // Stops the collector so it does not outlive the test on Main.
        collector.cancel()
    }

    @Test
    fun helperAndOnboardingScreensShowOnFirstRunAndStayDismissed() {
        val host = Host(screens.root).run(1)
        val app = host.shown[0].application
        // A single onboarding item gives shouldShowOnBoardingScreens something to show.
        val config = AppConfig(searchOptionsOverride = null, app = App(onboarding = listOf(OnboardingItem(title = "Welcome"))))
        // BaseScreen makes its view model by hand; the onboarding screen closes through the settings view model.
        val base = SimpleBaseScreenViewModel(app, config, GetAppConfigResponseUseCase(SollaRioSdk.sollaRioSdkContainer.appConfigRepository,
            AppConfigResponseMapper(), AppConfigEntityMapper()), NavHostController(app))
        val settings = ViewModelProvider(host.shown[0] as AppCodeActivity)[SettingsScreenViewModel::class.java]
        // Both flags start as shown. They are only turned off after updateFirstLoad and
        // closeOnboarding are called, in that order.
        assertEquals(true, base.shouldShowHelperScreens())
        assertTrue(base.shouldShowOnBoardingScreens(config))
        base.updateFirstLoad(config)
        settings.closeOnboarding()
        assertEquals(false, base.shouldShowHelperScreens())
        assertFalse(base.shouldShowOnBoardingScreens(config))
    }

    @Test
    fun eachSettingsRowOpensItsPageWhoseChoicesTheAppAndItsNextStartApply() {
        val shell = Shell(screens.root)
        assertTrue(shell.tap("Settings") && shell.await(15) { "Data Usage" in shell.texts() })
        // A row opens its page (a text of the page's own); the top bar's back arrow returns to the list.
        for ((row, page) in listOf("Reading Preferences" to "Live news", "Data Usage" to "Mobile data", "Dark Mode" to "Use system preference")) {
            assertTrue(row, shell.tap(row) && shell.await(5) { page in shell.texts() })
            assertTrue(row, shell.tap("Back") && shell.await(5) { page !in shell.texts() && row in shell.texts() })
        }
        assertTrue(shell.tap("Reading Preferences") && shell.await(5) { "Paper" in shell.texts() })
        val paper = shell.isOn("Paper")
        // The two reading choices exclude each other. For example, if Paper was on, toggling
        // leaves Paper off and Live news on.
        assertTrue(shell.toggle("Paper") && shell.await(2) { shell.isOn("Paper") != paper && shell.isOn("Live news") == paper })
        assertTrue(shell.tap("Back") && shell.await(5) { "Dark Mode" in shell.texts() })
        // The finally block puts dark mode back to system, so later tests in the same process do
        // not start in night mode.
        try {
            // Off the system's preference (the look stays light), then dark: the app's night mode.
            assertTrue(shell.tap("Dark Mode") && shell.await(5) { "Use system preference" in shell.texts() })
            // Turning the system preference off must leave exactly two texts equal to "Dark mode".
            assertTrue(shell.toggle("Use system preference") && shell.await(5) { !shell.isOn("Use system preference") && shell.texts().count { it == "Dark mode" } == 2 })
            assertTrue(shell.toggle("Dark mode") && shell.await(10) { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES })
            // The next start (the stored code, no form) reads the stored choice back and applies it.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            // Lets the pending save of the choice run before the restart.
            shell.idle(1)
            shell.restart(emptyMap())
            // YES here means the restart applied the stored choice over the FOLLOW_SYSTEM set just
            // before it.
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        } finally {
            ViewModelProvider(shell.main)[SettingsScreenViewModel::class.java].setDarkMode(Consts.ThemeMode.SYSTEM)
        }
    }
}
