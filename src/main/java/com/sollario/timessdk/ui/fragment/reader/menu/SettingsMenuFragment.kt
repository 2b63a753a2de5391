/*
 * A settings menu screen: it lists toolbar items in a vertical RecyclerView with a version label
 * beneath, and turns taps on items into reader actions. setupViews finds the views, styles them
 * and registers an action listener with the reader's action manager. setupComponents builds the
 * layout manager, decoration and adapter, but only once setupViews has found the recycler. The
 * shared listener is enabled in onResume, disabled in onPause and removed in onDestroy. Several
 * action names trigger a full adapter refresh, and each method reports any Throwable through
 * ReaderManager.reportError instead of letting it escape.
 */
package com.sollario.timessdk.ui.fragment.reader.menu

import android.content.res.Configuration
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.adapter.SettingsAdapter
import com.sollario.timessdk.ui.adapter.SettingsPagerAdapter
import com.sollario.timessdk.ui.widget.SettingsMenuItemDecoration
import com.sollario.utilities.MiscUtils

open class SettingsMenuFragment : BaseFragment() {
    /**
     * Items handed to the adapter, read only in setupAdapter, so assigning a new list afterwards
     * does not change what is shown; the TOOLBAR_CHANGED branch writes it back from the adapter.
     */
    open var mItems: MutableList<ToolbarItem>? = null

    protected open var mRecyclerView: RecyclerView?=null
    protected open var mLayoutManager: RecyclerView.LayoutManager?=null
    protected open var mAdapter: SettingsAdapter?=null
    protected open var mVersionText: AppCompatTextView? = null
    protected open var mClickCount:Int = 0
    open var mTitle:String?=null

    /**
     * One listener instance is kept so the same object can be added, enabled, disabled and removed
     * across the lifecycle methods.
     */
    protected open var mActionListener: IActionListener?=null

    /**
     * Told about the recycler and mTitle once setupViews has looked the recycler up; it may
     * receive a null recycler if the layout lacks it.
     */
    public open var mMenuRecyclerListener:SettingsPagerAdapter.MenuRecyclerListener?=null

    /**
     * Does nothing but the super call when root is null, which leaves mRecyclerView null and makes
     * setupComponents skip all of its setup.
     */
    override fun setupViews(root: View?) {
        super.setupViews(root)
        try {
            if (root!=null) {
                mRecyclerView = root.findViewById(R.id.settings_menu_recycler)

                // When resources or context are missing the flag counts as false, so no divider is
                // added.
                val hasDividers = root.context?.resources?.getBoolean(R.bool.flag_settings_showDividers) ?: false
                if (hasDividers) {
                    // Elvis binds tighter than ==, so this reads (count ?: 0) == 0 and adds the
                    // divider only to a recycler that has no decorations yet; setupItemDecoration
                    // later makes the same check, so while the divider is present it will not add
                    // its own decoration.
                    if (mRecyclerView?.itemDecorationCount?:0 == 0 ) {
                        mRecyclerView?.addItemDecoration(
                            DividerItemDecoration(
                                root.context,
                                DividerItemDecoration.VERTICAL
                            )
                        )
                    }
                }

                mMenuRecyclerListener?.recyclerCreated(mTitle, mRecyclerView)

                mVersionText = root.findViewById(R.id.settings_menu_versionText)
                // Shows the literal "Version " followed by the version string from MiscUtils;
                // tapping it is handed to the SDK manager with the clicked view.
                mVersionText?.text = "Version " + MiscUtils.getAppVersion(root.getContext())

                updateColors()
                mVersionText?.setOnClickListener {
                    SdkManagerInstance.getInstance()?.handleVersionClicked(it)
                }

                // Add action listener:
                mActionListener = IActionListener { action ->
                    handledAction(action)
                }
                // If the reader instance or its action manager is null, the listener is never
                // registered and no action reaches this fragment.
                ReaderManagerInstance.getInstance()?.actionManager?.addObserver(mActionListener)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, t
                )
            )
        }

    }

    /**
     * Chooses by action name: five names (TOGGLE_MENU, OPEN_CUSTOM_VIEW aimed at "Settings",
     * LOGIN_SUCCESS, ORIENTATION_CHANGED, LOGIN_LOGOUT, UPDATE_SETTING) refresh the whole adapter,
     * TOOLBAR_CHANGED only syncs mItems, and all others are ignored. It returns false on every
     * path.
     */
    protected open fun handledAction(action: Action?):Boolean {
        try {
            if (action != null) {
                when (action.name) {
                    Action.ActionName.TOGGLE_MENU -> {
                        // Posting queues the refresh on the recycler's message queue instead of
                        // running it inside the notify call; a null recycler drops the refresh,
                        // and an exception in the posted block is reported from that block because
                        // the outer catch has already returned.
                        mRecyclerView?.post {
                            try {
                                mAdapter?.notifyDataSetChanged()
                            } catch (t: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this.javaClass.simpleName, t
                                    )
                                )
                            }
                        }
                    }

                    // Refreshes only when the params hold a CUSTOM_VIEW value that is the String
                    // "Settings"; a missing key, a null value or a non-String value does nothing.
                    Action.ActionName.OPEN_CUSTOM_VIEW -> {
                        action.params?.let { params ->
                            if (params.containsKey(Action.ActionParam.CUSTOM_VIEW)) {
                                params[Action.ActionParam.CUSTOM_VIEW]?.let { customView ->
                                    if ((customView as? String) == "Settings") {
                                        mRecyclerView?.post {
                                            try {
                                                mAdapter?.notifyDataSetChanged()
                                            } catch (t: Throwable) {
                                                ReaderManager.reportError(
                                                    ContentException(
                                                        ContentException.Reason.EXCEPTION,
                                                        this.javaClass.simpleName,
                                                        t
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    Action.ActionName.TOOLBAR_CHANGED -> {
                        // The cast is checked only against the list type because of erasure. If
                        // the adapter is null or its items are not a MutableList, mItems keeps its
                        // old value, so the branch never clears it, and the adapter is not
                        // refreshed here.
                        var currItems = (mAdapter?.items as? MutableList<ToolbarItem>)
                        if (currItems==null) {
                            currItems = mItems
                        }
                        mItems = currItems
                    }
                    Action.ActionName.LOGIN_SUCCESS -> {
                        mRecyclerView?.post {
                            try {
                                mAdapter?.notifyDataSetChanged()
                            } catch (t: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this.javaClass.simpleName, t
                                    )
                                )
                            }
                        }
                    }
                    Action.ActionName.ORIENTATION_CHANGED -> {
                        mRecyclerView?.post {
                            try {
                                mAdapter?.notifyDataSetChanged()
                            } catch (t: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this.javaClass.simpleName, t
                                    )
                                )
                            }
                        }
                    }
                    Action.ActionName.LOGIN_LOGOUT -> {
                        mRecyclerView?.post {
                            try {
                                mAdapter?.notifyDataSetChanged()
                            } catch (t: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this.javaClass.simpleName, t
                                    )
                                )
                            }
                        }
                    }
                    Action.ActionName.UPDATE_SETTING -> {
                        mRecyclerView?.post {
                            try {
                                mAdapter?.notifyDataSetChanged()
                            } catch (t: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this.javaClass.simpleName, t
                                    )
                                )
                            }
                        }
                    }
                    else -> {}
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, t
                )
            )
        }
        return false
    }

    /**
     * Re-enables the listener registered in setupViews so actions are delivered again while the
     * fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        try {
            ReaderManagerInstance.getInstance()?.actionManager?.enableObserver(mActionListener)
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, t
                )
            )
        }
    }

    override fun onPause() {
        try {
            // Disabled before super.onPause so no action is handled while the fragment is pausing.
            ReaderManagerInstance.getInstance()?.actionManager?.disableObserver(mActionListener)
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, t
                )
            )
        }
        super.onPause()
    }

    override fun onDestroy() {
        try {
            // The adapter is told it is destroyed and the listener is removed before
            // super.onDestroy, so no refresh is posted to a fragment being torn down.
            if (mAdapter != null) {
                mAdapter?.onAdapterDestroyed()
            }
            ReaderManagerInstance.getInstance()?.actionManager?.removeObserver(mActionListener)
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, t
                )
            )
        }
        super.onDestroy()
    }

    /**
     * Order matters: the layout manager is set first, then the decoration, then the adapter, and
     * none of them is created when setupViews found no recycler.
     */
    override fun setupComponents() {
        super.setupComponents()
        try {
            if (mRecyclerView!=null) {
                setupLayoutManager()
                setupItemDecoration()
                setupAdapter()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, t
                )
            )
        }
    }

    protected open fun setupItemDecoration() {
        try {
            // Skipped whenever any decoration already exists, for example the divider added in
            // setupViews when the flag is on.
            if (mRecyclerView!=null && mRecyclerView?.itemDecorationCount?:0 == 0) {
                // Both paddings come from the same dimension, so the default and bottom spacing
                // are always equal here.
                val defaultPadding =
                    resources.getDimensionPixelSize(R.dimen.padding_large)
                val bottomPadding = resources.getDimensionPixelSize(R.dimen.padding_large)

                mRecyclerView?.addItemDecoration(
                    SettingsMenuItemDecoration(
                        0,
                        defaultPadding,
                        false,
                        bottomPadding
                    )
                )
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, t
                )
            )
        }
    }

    protected open fun setupLayoutManager() {
        try {
            // A vertical list in normal, not reversed, order.
            mLayoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
            mRecyclerView?.setLayoutManager(mLayoutManager)
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, t
                )
            )
        }
    }

    /**
     * Each call builds a new adapter, so state kept by a previous adapter is not carried over.
     */
    protected open fun setupAdapter() {
        try {
            mAdapter =
                SettingsAdapter()
            mAdapter?.setItemClickListener(View.OnClickListener { handleClickedItem(it) })

            // A null mItems or a non-List value becomes null through the safe cast and is passed
            // to setItems as null.
            mAdapter?.setItems(mItems as? List<IConfigItem?>?)

            mRecyclerView?.setAdapter(mAdapter)

        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, t
                )
            )
        }
    }

    /**
     * Reads the item's adapter position from a view tag. A missing or non-Int tag does nothing,
     * and an out-of-range index throws, which the outer catch reports.
     */
    protected open fun handleClickedItem(view:View?) {
        if (view != null) {
            try {
                val position: Any? = view.getTag(com.sollario.reader_sdk.R.id.tag_metaPosition)
                if (position is Int) {
                    val items = mAdapter?.items
                    var item: IConfigItem? = null
                    if (mAdapter != null && items != null) {
                        item = items[position]
                    }
                    // Only ToolbarItem entries act on a click; other config items are ignored.
                    if (item is ToolbarItem) {
                        try {
                            val menuItem: ToolbarItem = item
                            // The action comes from the item's current state, so one item can send
                            // different actions depending on the state it is in; with no state or
                            // no action, the click sends nothing.
                            val itemAction: PSConfigAction? = menuItem.getCurrentItemState()?.action
                            if (itemAction != null) {
                                val clickedAction =
                                    Action(itemAction)
                                // The new action carries this class's simple name as origin and
                                // the clicked item as MEDIA_OBJECT, so observers can tell where it
                                // came from and what was tapped.
                                clickedAction.origin = this.javaClass.simpleName
                                clickedAction.addParam(Action.ActionParam.MEDIA_OBJECT, item)
                                // The result of getInstance is used without a null check here; a
                                // failure lands in the inner catch.
                                ReaderManagerInstance.getInstance().actionManager.notify(clickedAction)
                            }
                        } catch (t: Throwable) {
                            ReaderManager.reportError(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    this.javaClass.simpleName, t
                                )
                            )
                        }
                    }
                }
            } catch (t: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        this.javaClass.simpleName, t
                    )
                )
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_settings_menu
    }

    /**
     * Gives the root, recycler and version label the "reader_primary" background and the label the
     * "reader_text_primary" text color. It catches Exception only, not every Throwable as the
     * other methods do.
     */
    protected fun updateColors() {
        try {
            SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyBackgroundColor(mRootView,"reader_primary")
            SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyBackgroundColor(mRecyclerView,"reader_primary")

            SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyTextColor(mVersionText,"reader_text_primary")
            SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyBackgroundColor(mVersionText,"reader_primary")
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, e
                )
            )
        }
    }

    /**
     * Reapplies colors, then rebuilds decorations only when the divider flag is on for the new
     * configuration, and finally refreshes the adapter. When the flag is off, the existing
     * decorations stay as they are.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            updateColors()

            val hasDividers = mRecyclerView?.context?.resources?.getBoolean(R.bool.flag_settings_showDividers)?:false

            if (hasDividers) {

                // Removes every decoration, including the SettingsMenuItemDecoration from
                // setupItemDecoration, so after this branch the divider is the only decoration
                // left.
                mRecyclerView?.let {
                    removeItemDecorations(recyclerView = it)
                }
                // After the removal above the count is 0 whenever a recycler exists, so the
                // divider is always added once and never twice.
                if (mRecyclerView?.itemDecorationCount?:0 == 0 ) {
                    mRecyclerView?.addItemDecoration(
                        DividerItemDecoration(
                            mRecyclerView?.context,
                            DividerItemDecoration.VERTICAL
                        )
                    )
                }
            }

            mAdapter?.notifyDataSetChanged()
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName, t
                )
            )
        }
    }

    /**
     * Always removes index 0, because removing an entry shifts the remaining ones down; with three
     * decorations the loop runs three times and stops at count 0.
     */
    private fun removeItemDecorations(recyclerView: RecyclerView) {
        while (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
    }
}
