/*
 * Abstract base adapter that shows archive editions as downloadable group rows. Subclasses supply
 * each item's text, image, download state, ids and access check. A download-button click on an
 * item that is already downloaded opens it through the shared item click listener. Otherwise
 * onHandleDownload finds the item from the row's position tag and either downloads it or calls
 * handleAccessFailure. Any Throwable on these paths is reported through ReaderManager.reportError
 * instead of being rethrown, and getLayout returns the same group layout for every view type.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.graphics.Typeface
import android.view.View
import androidx.annotation.LayoutRes

import com.sollario.psreadersdkcontainer.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.component.adapter.BasicDownloadableContentAdapter
import com.sollario.readerui.component.viewholder.ContentViewHolder

/**
 * Base adapter for archive editions shown as a group of downloadable items
 */
abstract class GroupArchiveAdapter<EDITION_TYPE, PUBLICATION_TYPE>(
    @LayoutRes archiveLayout: Int = R.layout.ps_item_archive,
    @LayoutRes archiveLoadingLayout: Int = R.layout.ps_item_archive_loading,
    @LayoutRes archiveZeroLayout: Int = 0,
    @LayoutRes archiveZeroLoadingLayout: Int = 0,
    clickListener: View.OnClickListener,
    blockedClickListener: View.OnClickListener? = null,
    datePickerClickListener: ContentViewHolder.DatePickerClickListener? = null
) :
    BasicDownloadableContentAdapter<EDITION_TYPE, PUBLICATION_TYPE>(
        clickListener,
        blockedClickListener,
        datePickerClickListener
    ) {

    abstract override fun getTitle(content: EDITION_TYPE?): String?

    abstract override fun getSubTitle(content: EDITION_TYPE?): String?

    abstract override fun getImageUrl(content: EDITION_TYPE?): String?

    abstract override val imageHeight: String

    abstract fun removeContent(editionGuid: String, listener: Any?)

    abstract fun performDownload(content: EDITION_TYPE, downloadListener: Any?)

    /**
     * onHandleDownload checks this to block a second download started from a button while one is
     * already running.
     */
    abstract fun hasDownloadsInProgress(): Boolean

    /**
     * handleDownloadButtonClick uses this to choose between opening the item and starting a
     * download.
     */
    abstract fun isDownloaded(content: EDITION_TYPE?): Boolean

    /**
     * This value and getEditionGuid's value are passed together to hasAccess in onHandleDownload.
     */
    abstract fun getPublicationId(content: EDITION_TYPE?): String?

    abstract fun getEditionGuid(content: EDITION_TYPE?): String?

    abstract fun hasAccess(editionGuid: String?, publicationId: String?): Boolean

    /**
     * The default returns Typeface.NORMAL for every position; subclasses override it to vary the
     * weight by row.
     */
    open fun getFontWeightForPosition(position: Int): Int {
        return Typeface.NORMAL
    }

    override fun handleDownloadButtonClick(contentViewHolder: ContentViewHolder?, content: EDITION_TYPE?) {
        try {
            // A null holder or null content makes the click a silent no-op.
            if (contentViewHolder != null && content != null) {
                // Opening goes through mItemClickListener with the row's itemView, so it runs the
                // same handler as a tap on the row.
                if (isDownloaded(content)) {
                    //Already downloaded, so open it
                    mItemClickListener.onClick(contentViewHolder.itemView)
                } else {
                    // Passing true applies the one-download-at-a-time check in onHandleDownload.
                    onHandleDownload(contentViewHolder, true)
                }
            }
        } catch (ex: Throwable) {
            // Exceptions from subclass hooks also land here and are wrapped as ContentException
            // with Reason.EXCEPTION.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, ex))
        }
    }

    override fun onHandleDownload(holder: ContentViewHolder?, isButton: Boolean) {
        try {
            if (holder != null) {
                // The item index is read from a view tag, not from the adapter position; if the
                // tag is missing or not an Int, nothing happens.
                val pos: Any? = holder.itemView.getTag(com.sollario.readerui.R.id.tag_metaPosition)
                // Only button-started calls are blocked. A call with isButton false while a
                // download is running still goes on to the access check.
                if (hasDownloadsInProgress() && isButton) {
                    //Only one download at a time is allowed
                    PSUtils.displayToast(
                        holder.itemView.context,
                        holder.itemView.context.getString(com.sollario.readerui.R.string.error_download_multiple_disabled)
                    )
                } else if (pos is Int) {
                    // A null mList or a null entry at that index leaves the call with no effect.
                    mList?.get(pos)?.let { publication ->
                        val editionGuid: String? = getEditionGuid(publication)
                        val publicationId: String? = getPublicationId(publication)
                        // Both outcomes receive the same holder, flag, index and item.
                        if (hasAccess(editionGuid, publicationId)) {
                            downloadEdition(holder, isButton, pos, publication)
                        } else {
                            handleAccessFailure(holder, isButton, pos, publication)
                        }
                    }
                }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, ex))
        }
    }

    /**
     * The default is empty, so without an override a denied item gets no feedback.
     */
    protected open fun handleAccessFailure(holder: ContentViewHolder, isButton: Boolean, index: Int, edition: EDITION_TYPE) {
    }

    override fun getLayout(viewType: Int): Int {
        return R.layout.ps_item_group_publication
    }

    companion object {
        private const val TAG = "GroupArchiveAdapter"
    }
}
