/*
 * Lists an edition's supplements, using the supplement layout for both normal and loading rows.
 * Binding tags each row and its download button with its position and the "supplement" item type.
 * getEditionForDownload checks that type tag and, when it is present, resolves downloads through
 * the index lookup given to the constructor instead of through the base list.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.graphics.Typeface
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.sollario.psreadersdkcontainer.R
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.adapter.ArchiveAdapter
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.timessdk.SdkManagerInstance

/**
 * Archive adapter extension listing the supplements of an edition.
 */
open class SupplementsAdapter(
    clickListener: View.OnClickListener,
    blockedClickListener: View.OnClickListener,
    private val getSupplementByIndex: (index: Int) -> ReaderEdition?)
    : ArchiveAdapter(R.layout.ps_item_supplement, R.layout.ps_item_supplement, clickListener, blockedClickListener, null) {

    override fun onBindViewHolder(contentViewHolder: ContentViewHolder, position: Int) {
        super.onBindViewHolder(contentViewHolder, position)
        val edition: ReaderEdition? = getItems()?.get(position)
        //Tag the item and its download button with position and item type
        contentViewHolder.itemView.setTag(R.id.tag_metaPosition, position)
        contentViewHolder.itemView.setTag(R.id.tag_itemType, "supplement")
        contentViewHolder.mDownloadsBtn?.setTag(R.id.tag_metaPosition, position)
        contentViewHolder.mDownloadsBtn?.setTag(R.id.tag_itemType, "supplement")
        // Font errors are caught and printed so that binding still completes.
        try {
            val font = ResourcesCompat.getFont(contentViewHolder.itemView.context, R.font.primary)
            if (contentViewHolder.text != null) {
                contentViewHolder.text?.setTypeface(font , Typeface.NORMAL)
            }
            if (contentViewHolder.subText != null)
                contentViewHolder.subText?.setTypeface(font , Typeface.NORMAL)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun getTitle(content: ReaderEdition?): String? {
        // Uses the publication name when present, otherwise the edition name.
        return content?.publicationName?:content?.name
    }

    override fun getSubTitle(content: ReaderEdition?): String? {
        // Passes the date, or the name when the date is null, to the SDK short-date formatter.
        return SdkManagerInstance.getInstance()?.formatTimeStampToShortDate(content?.date?:content?.name)
    }

    override fun getEditionForDownload(holder: ContentViewHolder?, index: Int): IContent? {
        // A null holder or a row without the "supplement" tag falls back to the base lookup.
        // Otherwise the index goes unchanged to the constructor's lookup, which may return null.
        return if((holder?.itemView?.getTag(R.id.tag_itemType) as? String) == "supplement") getSupplementByIndex(index)
        else super.getEditionForDownload(holder, index)
    }
}
