/*
 * Starts the SDK as the app does, shows a SettingsMenuFragment in a bare AppCompatActivity, and
 * drives the one toggle row it holds. The helper builds that row as a toolbar item whose single
 * DEFAULT state carries an updateSetting action naming the wifi-only setting. A click on the
 * switch must turn wifi-only on in both SdkManager and the reader manager. Setting the switch
 * checked without a click must turn it off again.
 */
package com.sollario.timessdk.ui.fragment.reader.menu

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.SdkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The edition settings menu: a toggle row changes the SDK's setting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsMenuFragmentTest {

    /**
     * The label and the FLAG argument are both the setting name. currentState points at the same
     * DEFAULT key that holds the state.
     */
    private fun toggle(flag: String) = ToolbarItem(text = flag).apply {
        itemType = "toggleItem"
        itemStates = hashMapOf(PSConfigItemState.ITEM_STATE.DEFAULT to PSConfigItemState().apply {
            label = flag
            action = PSConfigAction().apply { name = "updateSetting"; args = hashMapOf<String, Any>("FLAG" to flag) }
        })
        currentState = PSConfigItemState.ITEM_STATE.DEFAULT
    }

    @Test
    fun wifiOnlyToggleSwitchesDownloadsToWifiOnly() {
        val app = RuntimeEnvironment.getApplication()
        val sdk = SdkManager()
        var started = false
        sdk.initSdk(app, "test-key") { started = it }
        // Idling the main looper runs anything initSdk posted there before started is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(started)
        SdkManagerInstance.init(sdk)
        // Wifi-only starts off, so the later true shows that the click changed it.
        assertFalse(sdk.shouldDownloadOnWifiOnly())

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() because AppCompat views inflated during creation need an
        // AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        val fragment = SettingsMenuFragment().apply { mItems = mutableListOf(toggle("downloadOnWifiOnly")) }
        // commitNow attaches the fragment synchronously, so requireView below already has a view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // The switch shows downloads on any network as on; turning it off asks for wifi only.
        val switch = fragment.requireView().findViewById<SwitchCompat>(R.id.menu_switch)!!
        assertTrue(switch.isChecked)
        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sdk.shouldDownloadOnWifiOnly())
        // The click updates the reader manager's copy of the setting as well as the SDK's.
        assertEquals(true, ReaderManagerInstance.getInstance().isDownloadOnWifiOnly)

        // Dragged back on (a finished drag sets the switch, no click): downloads on any network again.
        switch.isChecked = true
        // Assigning isChecked fires the checked-change path without a click. That path alone must
        // clear the setting.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sdk.shouldDownloadOnWifiOnly())
    }
}
