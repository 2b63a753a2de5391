/*
 * Lists published editions in an archive and drives each row's download button. downloadEdition
 * checks that the SDK allows downloading, then reuses or creates one listener per published GUID,
 * kept in mDownloadListeners. It also records a FeedEditionArchivePacket, holding the edition, row
 * position and view holder, in mDownloadListenersMap under that listener. Listener callbacks feed
 * onContentProgressed, which finds the packet by listener and sets the row's button to working,
 * downloading, complete or not downloaded. mNotifiedEditions limits the "downloaded" toast to one
 * per GUID per download request, and caught exceptions are passed to ReaderManager.reportError
 * instead of propagating.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.util.Log
import android.view.View

import com.sollario.psreadersdkcontainer.R
import com.sollario.psreadersdkcontainer.model.FeedEditionArchivePacket
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.sdk.published.IPublishedEditionDownloader
import com.sollario.timessdk.util.IPublishedEditionListener

/**
 * Both zero-state layouts default to 0, and the listeners are passed unchanged to
 * GroupArchiveAdapter.
 */
class FeedEditionGroupArchiveAdapter (
    archiveLayout: Int = R.layout.ps_item_archive,
    archiveLoadingLayout: Int = R.layout.ps_item_archive_loading,
    archiveZeroLayout: Int = 0,
    archiveZeroLoadingLayout: Int = 0,
    clickListener: View.OnClickListener,
    blockedClickListener: View.OnClickListener? = null,
    datePickerClickListener: ContentViewHolder.DatePickerClickListener? = null
) : GroupArchiveAdapter<PublishedEdition, FeedEditionArchivePacket>(
    archiveLayout,
    archiveLoadingLayout,
    archiveZeroLayout,
    archiveZeroLoadingLayout,
    clickListener,
    blockedClickListener,
    datePickerClickListener
) {

    companion object {
        /**
         * Used as the log tag and as the source tag on every reported ContentException.
         */
        private const val TAG = "FeedEditionGroupArchive"
    }

    //region FeedEdition-specific implementations of abstract functions
    // Abstract Method Implementations
    override fun getTitle(content: PublishedEdition?): String? = content?.getNameStr()

    /**
     * Returns the same name string as getTitle.
     */
    override fun getSubTitle(content: PublishedEdition?): String? = content?.getNameStr()

    override fun getEditionGuid(content: PublishedEdition?): String? = content?.getEditionGUID()

    override fun getPublicationId(content: PublishedEdition?): String? = content?.getPublicationGUID()

    /**
     * Returns true for any arguments; neither GUID is read.
     */
    override fun hasAccess(editionGuid: String?, publicationId: String?): Boolean {
        return true
    }

    override fun isDownloaded(content: PublishedEdition?): Boolean {
        return SdkManagerInstance.getInstance()?.publishedEditionsManager
            ?.isEditionDownloaded(content?.getPublishedGUID()) != null
    }

    /**
     * Returns false when the SDK instance, editions manager or downloads manager is absent.
     */
    override fun hasDownloadsInProgress(): Boolean {
        return SdkManagerInstance.getInstance()?.publishedEditionsManager
            ?.downloadsManager?.isDownloadInProgress ?: false
    }

    /**
     * The listener is cast with a non-null cast, so a null or non-IPublishedEditionListener
     * argument throws ClassCastException; downloadEdition catches and reports it.
     */
    override fun performDownload(content: PublishedEdition, downloadListener: Any?) {
        SdkManagerInstance.getInstance()?.publishedEditionsManager
            ?.downloadPublishedEdition(content, downloadListener as IPublishedEditionListener)
    }

    /**
     * Returns an empty string when content is null or the image lookup throws.
     */
    override fun getImageUrl(content: PublishedEdition?): String {
        return try {
            content?.getImageStr() ?: ""
        } catch (err: Throwable) {
            Log.e(TAG, "getImageUrl failed", err)
            ""
        }
    }

    /**
     * Uses mImageHeight when it is set and "200" otherwise.
     */
    override val imageHeight: String get() {
        return mImageHeight ?: "200"
    }

    /**
     * Returns 0 for every position.
     */
    override fun getFontWeightForPosition(position: Int): Int {
        return 0
    }

    /**
     * Keyed by published GUID; an entry means the completion toast has already been shown for the
     * current request.
     */
    protected val mNotifiedEditions = hashMapOf<String, Boolean>()

    /**
     * With isButton true a download is started; with false the listener is only attached to the
     * downloads manager for that GUID. tag is the row position stored in the packet.
     */
    override fun downloadEdition(holder: ContentViewHolder, isButton: Boolean, tag: Int, edition: PublishedEdition) {
        try {
            // The block check runs before any state changes; a missing SDK instance also counts as
            // blocked, because null is not equal to true.
            if (SdkManagerInstance.getInstance()?.canDownloadEdition(holder.itemView.context) != true) {
                onHandleDownloadBlocked()
                return
            }

            // All listener and toast bookkeeping is keyed by the published GUID, so an edition
            // without one is skipped.
            val publishedGuid = edition.getPublishedGUID() ?: return

            // Clearing the flag lets the completion toast show again for this new request.
            mNotifiedEditions.remove(publishedGuid)

            // This call takes the edition GUID, not the published GUID.
            SdkManagerInstance.getInstance()?.readerManager
                ?.contentManager?.removeEditionHashesForPageType(edition.getEditionGUID())

            // A stored listener is reused, so repeated taps on one GUID share a single listener.
            // If the stored value is not an IPublishedEditionListener, or mDownloadListeners is
            // null, a new listener is created.
            val listener = mDownloadListeners?.get(publishedGuid) as? IPublishedEditionListener
                ?: createDownloadListener(publishedGuid, holder)
                    .also { mDownloadListeners?.put(publishedGuid, it) }

            // The packet is looked up per listener and its fields are overwritten, so callbacks
            // reach the holder and position from the latest call.
            val packet = mDownloadListenersMap
                ?.get(listener)
                ?: FeedEditionArchivePacket()

            packet.apply {
                this.content = edition
                this.position = tag
                this.progressListener = listener
                this.viewHolder = holder
            }

            mDownloadListenersMap?.put(listener, packet)

            if (isButton) {
                performDownload(edition, listener)
                // The button shows working at once, before any callback arrives.
                holder.mDownloadsBtn?.setShowWorking()
            } else {
                // Just listen in on it
                SdkManagerInstance.getInstance()?.publishedEditionsManager
                    ?.downloadsManager?.addListener(publishedGuid, listener)
            }

        } catch (err: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    TAG,
                    err
                )
            )
        }
    }

    /** Creates a download listener for a published edition GUID for the given view holder */
    private fun createDownloadListener(publishedGuid: String, holder: ContentViewHolder): IPublishedEditionListener {
        // Each callback passes itself as the listener so onContentProgressed can find the packet.
        // Non-progress states send -1 as the progress.
        return object : IPublishedEditionListener {
            override fun downloadedFileList(fileList: PublishedEditionContentModel?) {
                try {
                    PSUtils.displayToast(holder.itemView.context, holder.itemView.context.getString(R.string.downloadManager_downloadingEdition))
                    // Fires when the file list arrives; it shows the "downloading" toast and puts
                    // the button in the queued state.
                    onContentProgressed(publishedGuid, -1, state = PSEditionManager.PSDownloadState.QUEUED, listener = this)
                } catch (err: Throwable) {
                    err.printStackTrace()
                }
            }


            override fun progressUpdate(
                editionGuid: String,
                stageProgress: Int,
                stageTotal: Int,
                current: Int,
                total: Int
            ) {
                // Only the overall current and total are forwarded; for example, current 30 and
                // total 120 reach updateProgress(30, 120). The stage values and editionGuid are
                // not used.
                onContentProgressed(publishedGuid, current, total, PSEditionManager.PSDownloadState.DOWNLOADING, this)
            }

            override fun secondStageComplete(downloaderType: Class<out IPublishedEditionDownloader>) {
                /*************Mark as Complete**************/
                onContentProgressed(publishedGuid, -1, state = PSEditionManager.PSDownloadState.COMPLETED, listener = this)
                // The toast shows only on the first completion callback after downloadEdition
                // cleared the flag.
                if (!mNotifiedEditions.containsKey(publishedGuid)) {
                    mNotifiedEditions[publishedGuid] = true
                    PSUtils.displayToast(holder.itemView.context, holder.itemView.context.getString(R.string.downloadManager_downloadedEdition))
                }
            }


            override fun failed(ex: ContentException?) {
                onContentProgressed(publishedGuid, -1, state = PSEditionManager.PSDownloadState.FAILURE, listener = this)
            }

            /**
             * The first stage needs no UI change here.
             */
            override fun firstStageComplete(publishedEditionContentModel: PublishedEditionContentModel?) { }
        }
    }


    /**
     * total defaults to 100 for callers that pass a percentage. The log line appends "%" to
     * progress whatever total is.
     */
    fun onContentProgressed(publishedGuid: String, progress: Int, total: Int = 100, state: PSEditionManager.PSDownloadState, listener: IPublishedEditionListener) {
        try {
            if (mDownloadListenersMap != null) {
                // An unknown listener updates no UI, but the debug log below still runs.
                mDownloadListenersMap?.get(listener)?.apply {
                    (viewHolder as? ContentViewHolder).let {
                        if (it?.mDownloadsBtn != null) {
                            // DOWNLOADING, and any state not listed here, goes to the else branch
                            // and shows progress.
                            when(state) {
                                PSEditionManager.PSDownloadState.QUEUED -> {
                                    it.mDownloadsBtn?.setShowWorking()
                                }

                                PSEditionManager.PSDownloadState.FAILURE -> {
                                    it.mDownloadsBtn?.setNotDownloaded()
                                }
                                PSEditionManager.PSDownloadState.COMPLETED -> {
                                    it.mDownloadsBtn?.setDownloadComplete()

                                    // Put the edition back in place so its row is refreshed
                                    (content as? PublishedEdition)?.also {
                                        // The packet's edition is reinserted at the stored
                                        // position. If the list no longer reaches that index,
                                        // removeAt throws, and the catch below reports it.
                                        mList?.removeAt(position)
                                        mList?.add(position, it)
                                    }
                                    notifyItemChanged(position)
                                }
                                else -> {
                                    it.mDownloadsBtn?.setIsDownloading()
                                    it.mDownloadsBtn?.updateProgress(progress, total)
                                }
                            }
                        }
                    }
                }
            }
            // Logged only in debug builds, for every state, including the -1 sentinel.
            if (PSUtils.isDebug()) Log.d(TAG, "$publishedGuid, Downloading: ${progress}%")
        } catch (err: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    TAG,
                    err
                )
            )
        }
    }
    //endregion FeedEdition-specific implementations of abstract functions



    override fun onHandleDelete(holder: ContentViewHolder?, content: PublishedEdition?) {
    }

    override fun removeContent(editionGuid: String, listener: Any?) {
    }

    override fun deletionCompleted(content: PublishedEdition?) {
    }

    /**
     * Returns the thumbnails temp directory whatever the content is, or an empty string if the
     * path manager is unavailable or throws.
     */
    override fun getImagePath(content: PublishedEdition?): String {
        return try {

            val thumbnailDir = SdkManagerInstance.getInstance()?.readerManager
                ?.pathManager?.getTempDirFor("thumbnails")
            thumbnailDir ?: ""
        } catch (err: Throwable) {
            Log.e(TAG, "getImagePath failed", err)
            ""
        }
    }

    /**
     * A state recorded in mItemState takes precedence: DELETING shows working, and any other
     * recorded state leaves the button as it is. Only when no state is recorded does isDownloaded
     * choose between complete and not downloaded.
     */
    override fun updateDownloadButtonState(contentViewHolder: ContentViewHolder?, content: PublishedEdition?) {
        try {
            contentViewHolder?.mDownloadsBtn?.let {
                content?.let { contentObj ->
                    mItemState?.get(contentObj.getPublishedGUID()).let { state ->
                        if (state != null) {
                            if (state == BasicContentAdapter.ITEM_STATE.DELETING) {
                                contentViewHolder.mDownloadsBtn?.setShowWorking()
                            }
                        } else if (isDownloaded(contentObj)) {
                            contentViewHolder.mDownloadsBtn?.setDownloadComplete()
                        } else {
                            contentViewHolder.mDownloadsBtn?.setNotDownloaded()
                        }
                    }
                }
            }
        } catch (err: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    TAG,
                    err
                )
            )
        }
    }
}
