/*
 * Binds published editions into a GroupArchiveAdapter. Each IBrowsable is cast to PublishedEdition
 * for its title, date, image and guids. Position 0 uses the zero layout when one is set.
 * downloadEdition checks canDownloadEdition, reuses or creates a progress listener per published
 * guid, and records a packet that links that listener to the row and position. It then either
 * starts the download when the button was pressed, or attaches the listener to a download already
 * running. The listener finds its row through that packet on every callback, so progress and
 * completion update the row that registered last.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.view.View
import com.sollario.psreadersdkcontainer.R
import com.sollario.psreadersdkcontainer.model.FeedEditionArchivePacket
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.sdk.published.IPublishedEditionDownloader
import com.sollario.timessdk.util.IPublishedEditionListener

/**
 * The published editions of one publication: the newest in the zero (first) layout, the others
 * in the archive layout, each with its download button. A download goes through the published
 * editions manager, which checks the wifi-only setting first.
 */
open class FeedEditionArchiveAdapter(
    archiveLayout: Int = R.layout.ps_item_archive,
    archiveLoadingLayout: Int = R.layout.ps_item_archive_loading,
    archiveZeroLayout: Int = R.layout.ps_item_archivezero,
    archiveZeroLoadingLayout: Int = R.layout.ps_item_archivezero_loading,
    protected val noItemsLayout: Int = R.layout.ps_item_noitems,
    protected val noInternetLayout: Int = R.layout.ps_item_nointernet,
    clickListener: View.OnClickListener,
    blockedClickListener: View.OnClickListener? = null,
    protected val mPublicationModel: PublicationModel? = null,
) : GroupArchiveAdapter<IBrowsable, FeedEditionArchivePacket>(
    archiveLayout, archiveLoadingLayout, archiveZeroLayout, archiveZeroLoadingLayout, clickListener, blockedClickListener
) {

    private val mArchiveLayout = archiveLayout
    private val mArchiveZeroLayout = archiveZeroLayout

    /**
     * When true, the title shows the formatted date instead of the edition name.
     */
    var archiveDateAsEditionName = false

    /**
     * A safe cast: content that is not a PublishedEdition gives null, so the getters fall back to
     * their defaults.
     */
    protected fun published(content: IBrowsable?): PublishedEdition? = content as? PublishedEdition

    /**
     * A zero layout of 0 means none, and then position 0 also uses the archive layout.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0 && mArchiveZeroLayout != 0) 0 else 1

    override fun getLayout(viewType: Int): Int = if (viewType == 0) mArchiveZeroLayout else mArchiveLayout

    override fun getTitle(content: IBrowsable?): String {
        val edition = published(content)
        // Example: with the flag on and a date present, the title is the formatted date; with no
        // date or no SDK, it falls back to the name, then to "".
        return (if (archiveDateAsEditionName) edition?.date?.let { SdkManagerInstance.getInstance()?.formatTimeStampToDate(it) } else null)
            ?: edition?.getNameStr() ?: ""
    }

    override fun getSubTitle(content: IBrowsable?): String =
        published(content)?.date?.let { SdkManagerInstance.getInstance()?.formatTimeStampToShortDate(it) } ?: ""

    override fun getImageUrl(content: IBrowsable?): String = published(content)?.getImageStr() ?: ""

    override fun getImagePath(content: IBrowsable?): String =
        SdkManagerInstance.getInstance()?.readerManager?.pathManager?.getTempDirFor("thumbnails") ?: ""

    /**
     * Uses "200" when the parent's mImageHeight is unset.
     */
    override val imageHeight: String get() = mImageHeight ?: "200"

    /**
     * Falls back to the content's own id when it is not a published edition.
     */
    override fun getEditionGuid(content: IBrowsable?): String = published(content)?.getEditionGUID() ?: content?.id ?: ""

    override fun getPublicationId(content: IBrowsable?): String = published(content)?.getPublicationGUID() ?: mPublicationModel?.pubGuid ?: ""

    /**
     * Downloads need the reader's access to the edition.
     */
    override fun hasAccess(editionGuid: String?, publicationId: String?): Boolean =
        SdkManagerInstance.getInstance()?.readerManager?.securityManager?.hasAccess("Reader", true, editionGuid, publicationId) != false

    override fun isDownloaded(content: IBrowsable?): Boolean =
        SdkManagerInstance.getInstance()?.publishedEditionsManager?.isEditionDownloaded(published(content)?.getPublishedGUID()) != null

    override fun hasDownloadsInProgress(): Boolean =
        SdkManagerInstance.getInstance()?.publishedEditionsManager?.downloadsManager?.isDownloadInProgress ?: false

    override fun performDownload(content: IBrowsable, downloadListener: Any?) {
        SdkManagerInstance.getInstance()?.publishedEditionsManager
            ?.downloadPublishedEdition(published(content), downloadListener as? IPublishedEditionListener)
    }

    override fun downloadEdition(holder: ContentViewHolder, isButton: Boolean, position: Int, edition: IBrowsable) {
        try {
            // Content that is not published does nothing.
            val published = published(edition) ?: return
            // Anything but true, including a missing SDK, counts as blocked.
            if (SdkManagerInstance.getInstance()?.canDownloadEdition(holder.itemView.context) != true) {
                onHandleDownloadBlocked()
                return
            }
            val guid = published.getPublishedGUID() ?: return
            // There is one listener per published guid, reused on later calls, and each call puts
            // a new packet for it, so its callbacks follow the latest row and position.
            val listener = mDownloadListeners?.get(guid) as? IPublishedEditionListener
                ?: progressListener(guid).also { mDownloadListeners?.put(guid, it) }
            mDownloadListenersMap?.put(listener, FeedEditionArchivePacket().apply {
                content = published
                this.position = position
                progressListener = listener
                viewHolder = holder
            })
            // A button press shows the working state and starts the download; otherwise the
            // listener is only attached to the downloads manager for this guid.
            if (isButton) {
                holder.mDownloadsBtn?.setShowWorking()
                performDownload(edition, listener)
            } else {
                SdkManagerInstance.getInstance()?.publishedEditionsManager?.downloadsManager?.addListener(guid, listener)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Shows the download's progress and end on the row that started it.
     */
    protected open fun progressListener(guid: String): IPublishedEditionListener = object : IPublishedEditionListener {
        // Looked up on every callback rather than captured, so it follows the latest packet put
        // for this listener.
        private fun holder(): ContentViewHolder? = mDownloadListenersMap?.get(this)?.viewHolder as? ContentViewHolder

        override fun downloadedFileList(fileList: PublishedEditionContentModel?) {
            holder()?.let { PSUtils.displayToast(it.itemView.context, it.itemView.context.getString(R.string.downloadManager_downloadingEdition)) }
        }

        override fun progressUpdate(editionGuid: String?, stageProgress: Int, stageTotal: Int, current: Int, total: Int) {
            holder()?.mDownloadsBtn?.apply {
                setIsDownloading()
                updateProgress(current, total)
            }
        }

        override fun firstStageComplete(publishedEditionContentModel: PublishedEditionContentModel?) {}

        override fun secondStageComplete(downloaderType: Class<out IPublishedEditionDownloader>?) {
            holder()?.let {
                it.mDownloadsBtn?.setDownloadComplete()
                PSUtils.displayToast(it.itemView.context, it.itemView.context.getString(R.string.downloadManager_downloadedEdition))
            }
            // Redraws the recorded position so that updateDownloadButtonState can show the new
            // state.
            mDownloadListenersMap?.get(this)?.position?.let { notifyItemChanged(it) }
        }

        override fun failed(ex: ContentException?) {
            holder()?.mDownloadsBtn?.setNotDownloaded()
        }
    }

    override fun updateDownloadButtonState(contentViewHolder: ContentViewHolder?, content: IBrowsable?) {
        contentViewHolder?.mDownloadsBtn?.let { button ->
            if (isDownloaded(content)) button.setDownloadComplete() else button.setNotDownloaded()
        }
    }

    override fun onHandleDelete(holder: ContentViewHolder?, content: IBrowsable?) {
        val published = published(content) ?: return
        // The delete gets no listener, and every row is redrawn right after the call.
        SdkManagerInstance.getInstance()?.publishedEditionsManager?.deleteEdition(holder?.itemView?.context, published.getPublishedGUID(), null)
        notifyDataSetChanged()
    }

    /**
     * Intentionally empty: nothing is removed here.
     */
    override fun removeContent(editionGuid: String, listener: Any?) {
    }

    override fun deletionCompleted(content: IBrowsable?) {
        notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "FeedEditionArchive"
    }
}
