/*
 * Shows a ToolbarItem's sub items as a nested vertical list inside the row. init builds the nested
 * RecyclerView with a LinearLayoutManager and a SettingsAdapter that draws dividers, and it
 * removes the row's own click listener. On each bind the parent styles the row, then the item's
 * sub items replace the nested adapter's data. A new click listener copies a tapped "textView" sub
 * item's text to the clipboard. The listener finds the tapped sub item by the tag_metaPosition tag
 * that the parent class sets on each bound row.
 */
package com.sollario.timessdk.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.configlib.model.ToolbarItem
import com.sollario.psreadersdk.widget.ItemOffsetDecoration
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.R
import com.sollario.timessdk.ui.adapter.SettingsAdapter

/**
 * class SettingsMenuDebugViewHolder
 *
 * Extending {@link SettingsMenuButtonViewHolder} to display the item's sub items in a nested list
 * Clicking a text view sub item copies its text to the clipboard
 */
open class SettingsMenuDebugViewHolder(
    itemView: View,
    onClickListener: View.OnClickListener?
) : SettingsMenuButtonViewHolder(
    itemView,
    onClickListener
) {
    /**
     * The nested list, found by item_subItem_container in init; while it is null, binding sets no
     * adapter on it.
     */
    protected open var mRecyclerView: RecyclerView? = null
    /**
     * Created once in init and reused across binds; only its items and click listener change per
     * item.
     */
    protected open var mAdapter: SettingsAdapter? = null

    /**
     * Bind the views of the inflated cell
     *
     * @param itemView item inflated for the cell
     */
    override fun init(itemView: View?) {
        super.init(itemView)
        try {
            mRecyclerView = itemView?.findViewById(R.id.item_subItem_container)
            // getLayoutManager reads mRecyclerView's context, so it must run after the lookup
            // above; otherwise the manager is built with a null context.
            mRecyclerView?.setLayoutManager(getLayoutManager())
            // The adapter first gets the holder's mOnClickListener, but bindDataToViewHolder
            // replaces that listener on every bind.
            mAdapter = getAdapter()
            mAdapter?.showDividers = true
            mRecyclerView?.setAdapter(mAdapter)
            // Removes the row's own click listener, so click handling is left to the nested
            // adapter's listener set in binding.
            itemView?.setOnClickListener(null)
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

    protected open fun getAdapter(): SettingsAdapter {
        val openSubMenuAdapter = SettingsAdapter()
        openSubMenuAdapter.setItemClickListener(mOnClickListener)
        return openSubMenuAdapter
    }

    protected open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(
            mRecyclerView?.context,
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    /**
     * Adds a vertical ItemOffsetDecoration sized by the padding_large dimension in pixels. Each
     * call adds one more decoration to the nested list. Errors are reported, not thrown.
     */
    protected open fun setupItemDecoration() {
        try {
            mRecyclerView?.run {
                context?.resources?.let {
                    val mItemOffsetId = it.getDimensionPixelSize(R.dimen.padding_large)
                    val mItemOffsetDecorationVertical =
                        ItemOffsetDecoration(0, mItemOffsetId, false)
                    addItemDecoration(mItemOffsetDecorationVertical)
                }

            }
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

    /*Class Overrides*/
    /**
     * Update view holders views with related obj's data
     *
     * @param obj
     */
    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        // The parent binding runs first and handles the row's state, colors, height and position
        // tag before the nested list is filled.
        super.bindDataToViewHolder(obj, position)
        try {
            if (obj is ToolbarItem) {
                // The item's sub items become the nested adapter's data on every bind, so a
                // recycled holder shows the children of the item now bound.
                mAdapter?.items = obj.items as MutableList<IConfigItem?>?
                mRecyclerView?.let {
                    mAdapter?.run {
                        val adapter = this
                        // The listener is replaced on each bind and reads the clicked view's
                        // position tag. For example, tag 2 selects adapter.items[2]. Only a
                        // ToolbarItem whose itemType is "textView" is copied, and clicks on any
                        // other sub item do nothing.
                        setItemClickListener { v: View? ->
                            if (v != null) {
                                val tag = v.getTag(com.sollario.reader_sdk.R.id.tag_metaPosition)
                                if (tag is Int) {
                                    val item =
                                        adapter.items?.get(tag)
                                    if (item is ToolbarItem) if (item.itemType
                                            .equals(
                                                "textView"
                                            )
                                    ) {
                                        PSUtils.copyToClipboard(
                                            mRecyclerView?.context,
                                            item.text,
                                            item.subText
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Setting the same adapter again makes the RecyclerView discard its current
                    // child views and bind them again.
                    it.adapter = mAdapter
                }
                // Refreshes the nested list after its items were replaced above.
                mAdapter?.notifyDataSetChanged()
            }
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
}
