/*
 * Binds one settings menu row. init finds the title view and reads a resource flag.
 * bindDataToViewHolder first recomputes a ToolbarItem's state from the security manager's login
 * and subscription checks, then styles the row from the item's current config state. Colors come
 * from the styling manager as theme keys with per-state overrides. A row whose state is disabled
 * collapses to zero height, and a row with no state falls back to default colors. Every bind ends
 * by tagging the item view with its adapter position, and failures are reported to ReaderManager
 * instead of thrown.
 */
package com.sollario.timessdk.ui.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH
import com.sollario.reader_sdk.util.PSLanguageTranslations
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

/**
 * class SettingsMenuButtonViewHolder
 * <p>
 * Basic button view holder for (Nested)SettingsMenu
 * To manage the data needs for its adapter the object has to extend {@link IConfigItem} giving access to the label value
 */
open class SettingsMenuButtonViewHolder(
    itemView: View,
    onClickListener: View.OnClickListener?
) : BaseRecyclerViewVH(
    itemView,
    onClickListener
) {
    /*Members*/
    protected open var mTitle: TextView? = null
    /**
     * Filled from the flag_subscriptionAllowsLogout boolean resource in init, and false when the
     * item view or its context is null.
     */
    protected open var mSubscriptionsAllowsLogout = false
    var showDividers = false

    /**
     * Bind the views of the inflated cell
     *
     * @param itemView item inflated for the cell
     */
    override fun init(itemView: View?) {
        super.init(itemView)
        try {
            // This lookup runs before the title lookup, so if the resource read throws, mTitle
            // stays null and every later title step in binding is skipped.
            mSubscriptionsAllowsLogout =
                itemView?.context?.resources?.getBoolean(R.bool.flag_subscriptionAllowsLogout) ?: false
            mTitle = itemView?.findViewById(R.id.menu_title_tv)
        } catch (e: Throwable) { //Log error
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }

    /**
     * Fallback styling for rows whose item has no current config state: the row and title get the
     * plain reader_primary background and reader_text_primary text, with no per-state override,
     * after the title's own background is cleared.
     */
    private fun applyDefaultColors() {
        SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyBackgroundColor(
            itemView,
            "reader_primary"
        )
        if (mTitle != null) {
            mTitle!!.background = null
            SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyBackgroundColor(
                mTitle!!,
                "reader_primary"
            )
            SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyTextColor(
                mTitle!!,
                "reader_text_primary"
            )
        }
    }

    /**
     * Update view holders views with related obj's data
     *
     * @param obj
     */
    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        try {
            if (obj is IConfigItem) {
                // Only ToolbarItem rows get their state recomputed here; any other IConfigItem
                // keeps whatever state it already carries.
                if (obj is ToolbarItem) {
                    val loginEnabled =
                        SdkManagerInstance.getInstance()?.readerManager?.securityManager?.isLoggedIn == true
                    val hasSubscription =
                        SdkManagerInstance.getInstance()?.readerManager?.securityManager?.hasSubscription() == true
                    SdkManagerInstance.getInstance()?.readerManager?.securityManager?.isRegistered
                    // Action names are matched exactly, including the capital in "Subscribe".
                    // Traced cases: logged in without a subscription gives login ACTIVE, Subscribe
                    // INACTIVE, restorePurchases ACTIVE; subscribed gives login INACTIVE,
                    // Subscribe ACTIVE, restorePurchases ACTIVE; neither gives DEFAULT for all
                    // three. Other actions are left untouched.
                    when (obj.action) {
                        "login" -> if (hasSubscription) {
                            obj.currentState = PSConfigItemState.ITEM_STATE.INACTIVE
                        } else if (loginEnabled) {
                            obj.currentState = PSConfigItemState.ITEM_STATE.ACTIVE
                        } else {
                            obj.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                        }
                        "Subscribe" -> if (loginEnabled || hasSubscription) {
                            if (hasSubscription) {
                                obj.currentState = PSConfigItemState.ITEM_STATE.ACTIVE
                            } else {
                                obj.currentState = PSConfigItemState.ITEM_STATE.INACTIVE
                            }
                        } else {
                            obj.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                        }
                        "restorePurchases" -> {
                            if (loginEnabled || hasSubscription) {
                                obj.currentState = PSConfigItemState.ITEM_STATE.ACTIVE
                            } else {
                                obj.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                            }
                        }
                    }
                }
                // Styling reads currentConfigItemState, not the currentState field set above; a
                // null state takes the default branch below.
                val state = (obj as IConfigItem).currentConfigItemState
                if (state != null) {
                    SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyBackgroundColor(
                        itemView,
                        "reader_primary",
                        state.backgroundColor
                    )
                    if (mTitle != null) {
                        // The state's label is used as a translation key, and the translated
                        // string becomes the title.
                        mTitle!!.text = PSLanguageTranslations.getTranslation(state.label)
                        SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyBackgroundColor(
                            mTitle!!,
                            "reader_primary",
                            state.backgroundColor
                        )
                        // The text color is resolved through getColor with the theme key and the
                        // state's textColor as override, and is set directly rather than through
                        // applyTextColor.
                        SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.let {
                            mTitle!!.setTextColor(
                                it.getColor(
                                    "reader_text_primary", state.textColor
                                )
                            )
                        }
                    }
                    // A disabled state hides the row by collapsing its height to 0 while it stays
                    // in the adapter. Enabled states reset the height to WRAP_CONTENT, because a
                    // recycled holder can still carry the 0 height from an earlier item.
                    if (!state.enabled) {
                        itemView.layoutParams.height = 0
                    } else itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    applyDefaultColors()
                    // The height reset is needed for the same recycling reason as for enabled
                    // states.
                    itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // This runs for any obj, including non-IConfigItem ones, unless an earlier step threw.
            // SettingsMenuDebugViewHolder's click listener reads this tag to index its sub items.
            itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, position)
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }

    override fun refreshViews() {
        super.refreshViews()
    }

    override fun onDestroy() {}
}
