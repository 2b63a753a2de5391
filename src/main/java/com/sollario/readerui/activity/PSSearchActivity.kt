/*
 * Hosts a search fragment scoped to one edition and takes part in the SDK action system while
 * alive. setupArguments reads "arg_edition_id" into mEditionGuid, and doPostOnCreate builds the
 * fragment through getSearchFragment, gives it that id, places it in the container and registers
 * the activity as an action observer. The observer is enabled in doPostOnResume, disabled in
 * onPause and removed in onDestroy. Header, footer and settings configuration all come from the
 * search section of getConfig(). handleAction consumes close and not-supported actions and
 * declines everything else.
 */
package com.sollario.readerui.activity

import android.text.TextUtils
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.CustomToolbarActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.reader_sdk.component.`object`.config.PSConfigGenericViewSettings
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.fragment.SearchFragment

/**
 * Activity that hosts a search fragment
 */
open class PSSearchActivity : CustomToolbarActivity(), IActionListener {

    /**
     * Null unless the intent holds a non-empty "arg_edition_id"; it must be set before
     * doPostOnCreate runs for the fragment to receive it.
     */
    protected open var mEditionGuid: String? = null
    protected open var mSearchFragment: SearchFragment? = null

    companion object{
        val TAG: String = "PS_PSSearchActivity"
    }

    override fun getLayout(): Int {
        return R.layout.ps_activity_search
    }

    override fun doPostOnCreate(isInitialized: Boolean) {
        super.doPostOnCreate(isInitialized)
        try {
            mSearchFragment = getSearchFragment()
            // The fragment may receive null here when no edition id was supplied.
            mSearchFragment?.setMEditionGuid(mEditionGuid)
            if(mSearchFragment != null) {
                supportFragmentManager.beginTransaction().replace(R.id.ps_search_fragmentTarget, mSearchFragment!!)
                    .commit()
            }
            // Registration comes after the fragment commit, so an exception there skips it, while
            // onPause and onDestroy still call disable and remove on this observer.
            ReaderManagerInstance.getInstance()?.actionManager?.addObserver(this)
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, TAG
                ).apply { setInternalException(e) }
            )
        }
    }

    override fun doPostOnResume(isInitialized: Boolean) {
        super.doPostOnResume(isInitialized)
        ReaderManagerInstance.getInstance()?.actionManager?.enableObserver(this)
    }

    override fun onPause() {
        ReaderManagerInstance.getInstance()?.actionManager?.disableObserver(this)
        super.onPause()
    }

    override fun onDestroy() {
        ReaderManagerInstance.getInstance()?.actionManager?.removeObserver(this)
        super.onDestroy()
    }

    /**
     * Subclasses override this to supply their own SearchFragment subclass; it is called once per
     * doPostOnCreate.
     */
    protected open fun getSearchFragment(): SearchFragment {
        return SearchFragment()
    }

    override fun setupHeader(shouldUpdate: Boolean) {
        try {
            // The view is looked up only on the first call and reused on later header updates.
            if (mHeaderNavBar == null) mHeaderNavBar = findViewById<PSNavigationBarView>(R.id.navigationBar)

            val navigationBarConfig = getConfigHeaderNavBar()
            // Without a header configuration the nav bar is still marked loaded and then hidden,
            // so its loading state does not stay pending.
            if (navigationBarConfig != null) {
                setupHeaderNavBar(navigationBarConfig, false, true)
            } else {
                mHeaderNavBar.setLoaded(true)
                hideNavBar(false)
            }
        } catch (e: Exception) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply { setInternalException(e) })
        }
    }

    override fun setupArguments() {
        super.setupArguments()
        try{
            val intent = intent
            if(intent != null){
                val extras = intent.extras
                if(extras != null) {
                    val editionId = extras.getString("arg_edition_id", null)
                    // An empty id is treated like a missing one and leaves any earlier
                    // mEditionGuid unchanged.
                    if(!TextUtils.isEmpty(editionId)) {
                        mEditionGuid = editionId
                    }
                }
            }
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply { setInternalException(e) })
        }
    }

    override fun loadContent() {
        try {
            if(mContentLoadCallback != null)
                mContentLoadCallback.loaded(false)
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply { setInternalException(e) })
        }
    }

    override fun getConfigHeaderNavBar(): IConfigNavigationBar {
        return getConfig().search.header
    }

    override fun getConfigFooterNavBar(): IConfigNavigationBar? {
        return getConfig().search.footer
    }

    override fun getConfigSettings(): PSConfigGenericViewSettings? {
        return getConfig().search.settings
    }

    /**
     * Returns true only when CLOSE_VIEW or NOT_SUPPORTED is handled; a null action, any other
     * name, or an exception during handling yields false.
     */
    override fun handleAction(action: Action?): Boolean {
        try {
            action?.let {
                when (it.name) {
                    // Closing is routed through onBackPressed, so it behaves the same as the
                    // system back button.
                    Action.ActionName.CLOSE_VIEW -> { onBackPressed(); return true }
                    // Delegates the not-supported case back to the action manager with this
                    // activity as context.
                    Action.ActionName.NOT_SUPPORTED -> { ReaderManagerInstance.getInstance()?.actionManager?.handleNotSupported(this,it); return true }
                    else -> {}
                }
            }
        } catch (e: Exception) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply { setInternalException(e) })
        }
        return false
    }
}
