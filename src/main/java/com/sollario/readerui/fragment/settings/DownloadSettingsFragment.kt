/*
 * Builds a column of switches on the root view. The Wi-Fi switch starts from the reader manager's
 * current setting and writes every change to three places. The auto-download switch appears only
 * when its flag is set at setup. It reads and writes a single boolean in the user preferences,
 * which is false when never set.
 */
package com.sollario.readerui.fragment.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager

/**
 * Download options: editions download on Wi-Fi only (stored under SETTINGS_ALLOW_CELLULAR, as the
 * newsstand manager reads it), and automatic downloads when NewsstandManager.includeAutoDownloadInSettings.
 */
open class DownloadSettingsFragment : BaseFragment() {

    /**
     * The only switch held in a field; the auto-download switch can be reached only through the
     * view tree.
     */
    var mWifiOnlySwitch: SwitchCompat? = null

    override fun setupViews(root: View?) {
        super.setupViews(root)
        val context = root?.context ?: return
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        (root as ViewGroup).addView(list)
        mWifiOnlySwitch = SwitchCompat(context).apply {
            setText(R.string.ps_settings_wifiOnly)
            // The initial state is set before the listener is attached, so filling in the switch
            // writes nothing back.
            isChecked = ReaderManagerInstance.getInstance().isDownloadOnWifiOnly
            setOnCheckedChangeListener { _, checked -> setDownloadOnWifiOnly(checked) }
        }
        list.addView(mWifiOnlySwitch)
        if (NewsstandManager.includeAutoDownloadInSettings) {
            list.addView(SwitchCompat(context).apply {
                setText(R.string.ps_settings_autoDownload)
                isChecked = ReaderPreferences.getUserPrefs().getBoolean(NewsstandManager.SETTINGS_ALLOW_AUTODOWNLOAD, false)
                setOnCheckedChangeListener { _, checked ->
                    ReaderPreferences.getUserPrefs().edit().putBoolean(NewsstandManager.SETTINGS_ALLOW_AUTODOWNLOAD, checked).apply()
                }
            })
        }
    }

    /**
     * Writes the same value three times: to the reader manager's live setting, to the user
     * preferences, and to the private shared-preferences file named by SETTINGS_FILE_NAME.
     * requireContext throws if the fragment is detached at that moment.
     */
    open fun setDownloadOnWifiOnly(wifiOnly: Boolean) {
        ReaderManagerInstance.getInstance().setDownloadOnWifiOnly(wifiOnly)
        ReaderPreferences.getUserPrefs().edit().putBoolean(NewsstandManager.SETTINGS_ALLOW_CELLULAR, wifiOnly).apply()
        requireContext().getSharedPreferences(NewsstandManager.SETTINGS_FILE_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(NewsstandManager.SETTINGS_ALLOW_CELLULAR, wifiOnly).apply()
    }
}
