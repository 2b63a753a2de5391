/*
 * Maps the configuration items of a settings menu onto RecyclerView rows. getItemViewType sorts
 * each item into one of ten view-type codes, getLayout turns that code into a layout resource, and
 * getViewHolder builds the matching holder. All three use the same constants, so they must stay in
 * step with one another. onBindViewHolder then pushes the item into its holder and refreshes it,
 * while holders built for the text size slider are kept in a list so onAdapterDestroyed can call
 * onDestroy on each of them.
 */
package com.sollario.timessdk.ui.adapter

import android.text.TextUtils
import android.view.View

import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.ui.viewholder.SettingsMenuButtonViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuDebugViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuDividerViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuEditTextViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuRadioGroupViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuTextSizeSliderViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuTextViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuToggleViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuViewHolder

open class SettingsAdapter : BaseRecyclerViewAdapter<IConfigItem, SettingsMenuButtonViewHolder>() {

    /**
     * Holds only text size slider holders, which are added in getViewHolder and emptied in
     * onAdapterDestroyed after each one gets onDestroy.
     */
    protected val mListeningViewHolders: ArrayList<SettingsMenuButtonViewHolder> = ArrayList()

    /**
     * When true, every row except the last is told to show a divider.
     */
    var showDividers: Boolean = false

    /**
     * These codes are shared by getItemViewType, getLayout and getViewHolder, so a new row kind
     * needs a case in all three, or it falls back to the standard layout and holder.
     */
    companion object {
        protected const val VIEWTYPE_STANDARD = 0
        protected const val VIEWTYPE_BUTTON = 1
        protected const val VIEWTYPE_TOGGLE = 2
        protected const val VIEWTYPE_DEBUGDETAILS = 3
        protected const val VIEWTYPE_TEXTVIEW = 4
        protected const val VIEWTYPE_EDITVIEW = 5
        protected const val VIEWTYPE_NOIMAGE = 6
        protected const val VIEWTYPE_DIVIDER = 7
        protected const val VIEWTYPE_TEXTSIZESLIDER = 8
        protected const val VIEWTYPE_RADIOGROUP = 9
    }

    public override fun onBindViewHolder(holder: SettingsMenuButtonViewHolder, position: Int) {
        try {
            // If items is null, item is null and nothing is bound, so the holder keeps whatever it
            // showed before.
            val item: IConfigItem? = items?.get(position)
            if (item != null) {
                // Example: with 5 items and showDividers true, positions 0 to 3 get true, and
                // position 4, which is itemCount - 1, gets false.
                holder.showDividers = showDividers && !(position == itemCount - 1)
                holder.bindDataToViewHolder(item, position)
                // refreshViews runs after binding so the views reflect the newly bound item.
                holder.refreshViews()
            }
        } catch (ex: Throwable) {
            // Any failure during binding is reported through ReaderManager as a ContentException
            // tagged with this class's simple name, instead of being thrown to RecyclerView.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    public override fun onAdapterDestroyed() {
        super.onAdapterDestroyed()
        try {
            if (mListeningViewHolders.size > 0) {
                for (viewHolder in mListeningViewHolders) {
                    viewHolder.onDestroy()
                }
                // Clearing drops the references, so a second call does not destroy the same
                // holders again.
                mListeningViewHolders.clear()
            }
        } catch (ex: Throwable) {
            // If one holder's onDestroy throws, the loop stops before clear, so the remaining
            // holders stay in the list.
            ex.printStackTrace()
        }
    }

    public override fun getItemViewType(position: Int): Int {
        try {
            val item: IConfigItem? = items?.get(position)
            // Items that are not a ToolbarItem, and null items, skip this block and fall through
            // to VIEWTYPE_STANDARD below.
            if (item is ToolbarItem) {
                // The order of the checks matters: the itemType string matches win over isButton,
                // and isButton wins over the url check, so a toggleItem with isButton true still
                // becomes a toggle. The string comparisons are case-sensitive.
                return when {
                    item.itemType == "editView" -> {
                        VIEWTYPE_EDITVIEW
                    }
                    item.itemType == "textView" -> {
                        VIEWTYPE_TEXTVIEW
                    }
                    item.itemType == "debugDetails" -> {
                        VIEWTYPE_DEBUGDETAILS
                    }
                    item.itemType == "toggleItem" -> {
                        VIEWTYPE_TOGGLE
                    }
                    item.itemType == "divider" -> {
                        VIEWTYPE_DIVIDER
                    }
                    item.itemType == "textsizeslider" -> {
                        VIEWTYPE_TEXTSIZESLIDER
                    }
                    item.itemType == "radioGroup" -> {
                        VIEWTYPE_RADIOGROUP
                    }
                    // Comparing with true treats a null isButton the same as false.
                    item.isButton == true -> {
                        VIEWTYPE_BUTTON
                    }
                    // The no-image row is chosen when currentItemState is null or its url is null
                    // or empty.
                    TextUtils.isEmpty(item.currentItemState?.url) -> {
                        //If the current item state has no url, use the no-image layout
                        VIEWTYPE_NOIMAGE
                    }
                    else -> {
                        //By default return standard as viewtype
                        VIEWTYPE_STANDARD
                    }
                }
            }
        } catch (ex: Throwable) {
            // On any exception the method falls back to the standard type returned below.
            ex.printStackTrace()
        }

        //By default return standard as viewtype
        return VIEWTYPE_STANDARD
    }

    /**
     * Codes without their own case, including VIEWTYPE_STANDARD, use the default item layout.
     */
    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            VIEWTYPE_BUTTON -> R.layout.viewholder_settings_menu_button_item
            VIEWTYPE_TOGGLE -> R.layout.viewholder_settings_menu_toggle_item
            VIEWTYPE_DEBUGDETAILS -> R.layout.viewholder_settings_menu_debug_item
            VIEWTYPE_TEXTVIEW -> R.layout.viewholder_settings_menu_view_text
            VIEWTYPE_EDITVIEW -> R.layout.viewholder_settings_menu_view_edittext
            VIEWTYPE_NOIMAGE -> R.layout.viewholder_settings_menu_noimage_item
            VIEWTYPE_DIVIDER -> R.layout.viewholder_settings_menu_divider
            VIEWTYPE_TEXTSIZESLIDER -> R.layout.viewholder_settings_menu_textsizeslider
            VIEWTYPE_RADIOGROUP -> R.layout.viewholder_settings_menu_radio_group
            else -> R.layout.viewholder_settings_menu_item
        }
    }

    /**
     * Returns null when view is null or a holder constructor throws. Each specific holder is
     * stored through the SettingsMenuButtonViewHolder type, so every holder class built here must
     * be a subtype of it.
     */
    override fun getViewHolder(view: View?, viewType: Int): SettingsMenuButtonViewHolder? {
        var viewHolder: SettingsMenuButtonViewHolder? = null
        try {
            if (view != null) {
                when (viewType) {
                    VIEWTYPE_BUTTON -> {
                        //VIEWTYPE_BUTTON
                        viewHolder = SettingsMenuButtonViewHolder(view, mItemClickListener)
                    }
                    VIEWTYPE_TOGGLE -> {
                        //VIEWTYPE_TOGGLE
                        viewHolder = SettingsMenuToggleViewHolder(view, mItemClickListener)
                    }
                    VIEWTYPE_DEBUGDETAILS -> {
                        //VIEWTYPE_DEBUGDETAILS
                        viewHolder = SettingsMenuDebugViewHolder(view, mItemClickListener)
                    }
                    VIEWTYPE_TEXTVIEW -> {
                        //VIEWTYPE_TEXTVIEW
                        viewHolder = SettingsMenuTextViewHolder(view, mItemClickListener)
                    }
                    VIEWTYPE_EDITVIEW -> {
                        //VIEWTYPE_EDITVIEW
                        viewHolder = SettingsMenuEditTextViewHolder(view, mItemClickListener)
                    }
                    VIEWTYPE_DIVIDER -> {
                        //VIEWTYPE_DIVIDER
                        viewHolder = SettingsMenuDividerViewHolder(view, mItemClickListener)
                    }
                    VIEWTYPE_TEXTSIZESLIDER -> {
                        viewHolder = SettingsMenuTextSizeSliderViewHolder(view, mItemClickListener)
                        // Only slider holders are tracked, so that onAdapterDestroyed can call
                        // onDestroy on them.
                        mListeningViewHolders.add(viewHolder)
                        // Shrinks the list's capacity to its current count after each add.
                        mListeningViewHolders.trimToSize()
                    }
                    VIEWTYPE_RADIOGROUP -> {
                        viewHolder = SettingsMenuRadioGroupViewHolder(view, mItemClickListener)
                    }
                    else -> {
                        //VIEWTYPE_STANDARD
                        viewHolder = SettingsMenuViewHolder(view, mItemClickListener)
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return viewHolder
    }
}
