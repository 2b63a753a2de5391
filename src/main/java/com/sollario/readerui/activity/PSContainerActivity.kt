/*
 * Hosts one settings screen chosen by a string key in the launching intent, with a toolbar title
 * taken from the same extras. doPostOnCreate stores the title in mTitle and passes the key to
 * loadFragment, which maps it to a fragment instance and swaps it into the container view.
 * setupToolbar puts mTitle on the action bar, shows the up button and tints the navigation icon.
 * loadContent passes false to mContentLoadCallback. Every step catches any Throwable and reports
 * it through NewsstandManager, so a failure leaves the screen partly set up instead of crashing.
 */
package com.sollario.readerui.activity

import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.sollario.reader_sdk.activity.BaseToolbarActivity
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.automation.Fragment_Setting_ForceDeleteEditions
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.fragment.SettingsFragment
import com.sollario.readerui.fragment.settings.CacheSettingsFragment
import com.sollario.readerui.fragment.settings.DownloadSettingsFragment

/**
 * Generic activity wrapper to contain a push in fragment and enable editing settings via the SDK for basic task
 */
open class PSContainerActivity : BaseToolbarActivity() {

    /**
     * Filled from the ARGS_TITLE extra in doPostOnCreate and read by setupToolbar; stays null when
     * the intent carries no extras.
     */
    protected open var mTitle: String? = null
    open var mFragment: Fragment? = null

    companion object{
        const val TAG: String = "PSContainerActivity"
        const val ARGS_TITLE: String = "activityTitle"
        /**
         * The keys loadFragment recognises under this extra are "downloadOptions", "autoDelete",
         * "cacheOptions" and "settings"; any other value loads no fragment.
         */
        const val ARGS_TARGET: String = "fragmentToContain"
    }

    override fun getLayout(): Int {
        return R.layout.ps_activity_container
    }

    override fun loadContent() {
        try {
            if(mContentLoadCallback != null)
                mContentLoadCallback.loaded(false)
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply { setInternalException(e) })
        }
    }

    override fun setupToolbar(shouldUpdate: Boolean) {
        super.setupToolbar(shouldUpdate)
        try {
            val actionBar = supportActionBar
            actionBar?.title = mTitle
            actionBar?.setDisplayShowTitleEnabled(true)
            actionBar?.setDisplayHomeAsUpEnabled(true)
            actionBar?.setDisplayShowHomeEnabled(true)

            // SRC_ATOP recolours the icon's opaque pixels with the back-button colour and keeps
            // its shape; if the toolbar or icon is missing, the resulting exception is caught and
            // reported below.
            mToolbar.navigationIcon?.setColorFilter(ContextCompat.getColor(this, R.color.ps_defaults_backButton), PorterDuff.Mode.SRC_ATOP)
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply { setInternalException(e) })
        }
    }

    override fun doPostOnCreate(isInitialized: Boolean) {
        super.doPostOnCreate(isInitialized)
        try {
            val extras = intent.extras
            if (extras != null) {
                mTitle = extras.getString(ARGS_TITLE)

                val actionBar = supportActionBar
                actionBar?.setTitle(mTitle)

                val targetFragment = extras.getString(ARGS_TARGET)
                // A blank key such as "  " is skipped, the same as a missing one.
                if (targetFragment !== null && !targetFragment.isBlank()) {
                    loadFragment(targetFragment)
                }
            }
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply { setInternalException(e) })
        }
    }

    protected fun loadFragment(targetFragment: String){
        try {
            // An unrecognised key does not reset mFragment, so a fragment assigned earlier would
            // still be committed by the check below.
            when (targetFragment) {
                "downloadOptions" -> mFragment = DownloadSettingsFragment()
                "autoDelete" -> mFragment = Fragment_Setting_ForceDeleteEditions()
                "cacheOptions" -> mFragment = CacheSettingsFragment()
                "settings" -> mFragment = SettingsFragment()
            }

            if (mFragment != null) {
                // replace removes whatever fragment the container already holds; the transaction
                // is not added to the back stack and is applied asynchronously by commit.
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.ps_container_fragmentTarget, mFragment!!)
                    .commit()
            }
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply { setInternalException(e) })
        }
    }
}
