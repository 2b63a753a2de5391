/*
 * Drives the download button on each edition row of a newsstand list: a tap starts, cancels or
 * deletes an edition's download, depending on whether the edition is downloaded or already in
 * progress. Binding a row refreshes the button to match that state. Each edition gets a progress
 * listener, kept in mDownloadListeners, and mDownloadListenersMap pairs that listener with an
 * ArchiveDownloadPacket holding the edition, the row position and the view holder. The edition
 * manager calls the listener back, and the callbacks use the packet to update mDownloadProgress
 * and post notifyItemChanged on mHandler. Nearly every method catches any Throwable and reports
 * it, and clearListeners detaches all listeners and empties the maps.
 */
package com.sollario.readerui.component.adapter

import android.text.TextUtils
import android.util.Log
import android.view.View.OnClickListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager.IContentListener
import com.sollario.reader_sdk.component.content.IContentManager.IContentProgressListener
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager.PSDownloadState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.packet.ArchiveDownloadPacket
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.readerui.component.viewholder.ContentViewHolder.DatePickerClickListener
import com.sollario.utilities.NetworkUtils

/**
 * Fixes the base adapter's types to ReaderEdition content and ArchiveDownloadPacket packets; only
 * clickListener is required, and all three listeners go straight to the base class.
 */
abstract class BasicNewsstandAdapter(
    clickListener: OnClickListener,
    mBlockedClickListener: OnClickListener? = null,
    datePickerListener: DatePickerClickListener? = null) :
    BasicDownloadableContentAdapter<ReaderEdition, ArchiveDownloadPacket>(clickListener, mBlockedClickListener, datePickerListener) {

    /**
     * Picks one of three actions. A downloaded edition is marked DELETING and deleted, an edition
     * in progress is cancelled, and any other edition is checked for connectivity and then
     * downloaded as a button press. Null content does nothing.
     */
    override fun handleDownloadButtonClick(contentViewHolder: ContentViewHolder?, content: ReaderEdition?) {
        try {
            if (content != null) {
                if (!content.isDownloaded) {
                    val editionManager = ReaderManagerInstance.getInstance().editionManager

                    // A second tap on an edition whose download is running cancels it instead of
                    // starting another.
                    if (!editionManager.isInProgress(content.editionGuid)) {
                        // With no connection, or with the wifi-only setting on while not on wifi,
                        // onHandleDownloadBlocked runs and no download starts.
                        if (NetworkUtils.isConnected(contentViewHolder?.itemView?.context)) {
                            if (ReaderManagerInstance.getInstance().isDownloadOnWifiOnly &&
                                !NetworkUtils.isConnectedWifi(contentViewHolder?.itemView?.context)) {
                                onHandleDownloadBlocked()
                                return
                            }
                        } else {
                            onHandleDownloadBlocked()
                            return
                        }

                        // Passing true makes onHandleDownload refuse when other downloads are
                        // running, and makes downloadEdition submit the actual fetch.
                        onHandleDownload(contentViewHolder, true)
                    } else {
                        editionManager.cancelDownload(content)
                        // Redraws the row so its button leaves the downloading state.
                        notifyItemChanged(items!!.indexOf(content))

                        return
                    }
                } else {
                    // The state is keyed by content.id and recorded before the removal call
                    // starts.
                    mItemState?.put(content.id, ITEM_STATE.DELETING)
                    onHandleDelete(contentViewHolder, content)
                }
            }
        } catch (t: Throwable) {
            val ce = ContentException(Reason.EXCEPTION, TAG)
            ce.setInternalException(t)
            NewsstandManager.reportError(ce)
        }

    }

    /**
     * With usePublicationNameInAdapters off, the title is the edition name. With it on, the
     * lowercased publication id is looked up in mPublicationsMap; for example, id "ABC" looks up
     * key "abc". A blank id, a null map or a missing key falls back to publicationName, or to name
     * when that is null. A key mapped to null also falls through to name.
     */
    override fun getTitle(content: ReaderEdition?): String {
        try {
            if (content != null) {
                if (NewsstandManager.usePublicationNameInAdapters) {
                    if (TextUtils.isEmpty(content.publicationId)) {
                        return if (content.publicationName != null) content.publicationName else content.name
                    }

                    val publicationKey = content.publicationId.lowercase()
                    if (mPublicationsMap == null || !mPublicationsMap!!.containsKey(publicationKey)) {
                        return if (content.publicationName != null) content.publicationName else content.name
                    }

                    val publication = mPublicationsMap!![publicationKey]

                    if (publication != null) {
                        return publication.publicationName
                    }
                }

                return content.name
            }
        } catch (t: Throwable) {
            val ce = ContentException(Reason.EXCEPTION, TAG)
            ce.setInternalException(t)
            NewsstandManager.reportError(ce)
        }
        // Reached only for null content or after an exception: null content gives "", otherwise
        // displayName is used.
        return content?.displayName ?: ""
    }

    /**
     * Formats the edition date, or the name when the date is empty. A null formatted result or any
     * failure gives an empty string.
     */
    override fun getSubTitle(content: ReaderEdition?): String {
        try {
            if (content != null) {
                val selected = if (!TextUtils.isEmpty(content.date)) content.date else content.name
                return getFormattedDate(selected) ?: ""
            }
        } catch (t: Throwable) {
            val ce = ContentException(Reason.EXCEPTION, TAG)
            ce.setInternalException(t)
            NewsstandManager.reportError(ce)
        }
        return ""
    }

    /**
     * Builds the cover URL from the edition id, the "first" selector, mImageHeight and
     * lastModified, which is 0 when content is null. It returns the endpoint's string form, or ""
     * on failure.
     */
    override fun getImageUrl(content: ReaderEdition?): String {
        try {
            return ReaderManagerInstance.getInstance().endpointManager.getImageByPnumEndpoint(content?.id, "first", mImageHeight, content?.lastModified ?: 0L).toString()
        } catch (t: Throwable) {
            val ce = ContentException(Reason.EXCEPTION, TAG)
            ce.setInternalException(t)
            NewsstandManager.reportError(ce)
        }
        return ""
    }

    /**
     * Thumbnails go in a temp folder under the edition's publication id, or in a shared thumbnails
     * folder when content is null.
     */
    override fun getImagePath(content: ReaderEdition?): String {
        try {
            return if (content != null) {
                ReaderManagerInstance.getInstance().pathManager.getTempDirFor(content.publicationId, "thumbnails")
            } else {
                ReaderManagerInstance.getInstance().pathManager.getTempDirFor("thumbnails")
            }
        } catch (t: Throwable) {
            val ce = ContentException(Reason.EXCEPTION, TAG)
            ce.setInternalException(t)
            NewsstandManager.reportError(ce)
        }
        return ""
    }

    /**
     * Runs when a row is bound. It first makes sure the edition has a listener under content.id.
     * For a running download it shows progress and reattaches through onHandleDownload with
     * isButton false. Otherwise it registers the listener and picks the button state from
     * mItemState.
     */
    override fun updateDownloadButtonState(contentViewHolder: ContentViewHolder?, content: ReaderEdition?) {
        try {
            if (contentViewHolder == null || contentViewHolder.mDownloadsBtn == null || content == null) {
                return
            }

            var listener = if (mDownloadListeners != null) mDownloadListeners!![content.id] else null
            // A stored value that is not a progress listener is replaced just as if it were
            // missing.
            if (listener == null || listener !is IContentProgressListener<*>) {
                listener = createDownloadListener()
                mDownloadListeners?.put(content.id, listener)
            }

            if (ReaderManagerInstance.getInstance().editionManager.isInProgress(content)) {
                // Stored progress means the manager has already reported, so the bar resumes at
                // that value. Without it, the working state shows until the first update arrives.
                if (mDownloadProgress != null && mDownloadProgress!!.containsKey(content.editionGuid)) {
                    contentViewHolder.mDownloadsBtn?.setIsDownloading()
                    val currentProgress = if (mDownloadProgress != null) mDownloadProgress!![content.editionGuid] else null
                    if (currentProgress != null) {
                        contentViewHolder.mDownloadsBtn?.updateProgress(currentProgress)
                    }
                } else {
                    contentViewHolder.mDownloadsBtn?.setShowWorking()
                }
                // With isButton false, the multiple-downloads check is skipped, and
                // downloadEdition only reattaches a listener instead of starting a new fetch.
                onHandleDownload(contentViewHolder, false)
            } else {
                val editionManager =
                    ReaderManagerInstance.getInstance().getEditionManager()
                if (editionManager != null) {
                    val registeredListeners: List<*>? = editionManager.getDownloadListeners(content.id)
                    // Registers only when this listener is not already attached, so rebinding a
                    // row does not add the same listener twice for one edition.
                    if (registeredListeners == null || registeredListeners.isEmpty() || !registeredListeners.contains(listener)) {
                        // The packet is created once per listener so callbacks can map back to the
                        // edition and row. An existing packet keeps its original holder and
                        // position.
                        if (mDownloadListenersMap?.get(listener) == null) {
                            val packet = ArchiveDownloadPacket()
                            packet.content = content
                            val tagPosition = contentViewHolder.itemView.getTag(R.id.tag_metaPosition)
                            // A missing or non-Int position tag falls back to row 0.
                            packet.position = (tagPosition as? Int) ?: 0
                            packet.progressListener = listener
                            packet.viewHolder = contentViewHolder
                            mDownloadListenersMap?.put(listener, packet)
                        }
                        editionManager.addDownloadListener(content.id, listener)
                    }
                }

                val itemState = mItemState?.get(content.editionGuid)
                // With no recorded state, isDownloaded chooses between complete and not
                // downloaded. Any state other than DELETING leaves the button untouched.
                if (itemState == null) {
                    if (content.isDownloaded) {
                        contentViewHolder.mDownloadsBtn?.setDownloadComplete()
                    } else {
                        contentViewHolder.mDownloadsBtn?.setNotDownloaded()
                    }
                } else if (itemState == ITEM_STATE.DELETING) {
                    contentViewHolder.mDownloadsBtn?.setShowWorking()
                }
            }
        } catch (t: Throwable) {
            NewsstandManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }

    }

    /**
     * Returns the mList entry at the row's position tag, or null when mList is null; subclasses
     * may resolve the edition differently.
     */
    protected open fun getEditionForDownload(holder: ContentViewHolder, index: Int): IContent? {
        return mList?.get(index)
    }

    /**
     * Resolves the edition from the row's position tag and downloads it only if the security
     * manager grants "Reader" access for its guid and publication id. Without access, it reports
     * the failure and downloads from that listener's success callback. The failed callback does
     * nothing.
     */
    override fun onHandleDownload(holder: ContentViewHolder?, isButton: Boolean) {
        try {
            if(holder == null){
                return
            }
            val position = holder!!.itemView?.getTag(R.id.tag_metaPosition)

            val manager = ReaderManagerInstance.getInstance()?.editionManager
            // A button press while another download runs, or with no edition manager, shows a
            // toast and stops. A rebind (isButton false) carries on so it can reattach to the
            // running download.
            if (manager == null || manager.hasDownloadsInProgress()){
                if (isButton) {
                    PSUtils.displayToast(holder!!.itemView?.context, holder.itemView.context.getString(R.string.error_download_multiple_disabled))
                    return
                }
            }

            // Rows without an Int position tag, or whose item is not a ReaderEdition, are ignored.
            if (position is Int) {
                val edition = getEditionForDownload(holder, position)
                if (edition is ReaderEdition) {
                    if(ReaderManagerInstance.getInstance().getSecurityManager()
                            .hasAccess("Reader", false, edition.editionGuid, edition.publicationId)) {
                        downloadEdition(holder, isButton, position, edition)
                    }else{
                        ReaderManagerInstance.getInstance().getSecurityManager()
                            .notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS, object: ISecurityCheckListener {
                                override fun success() {
                                    downloadEdition(holder, isButton, position, edition)
                                }

                                override fun failed(ce: ContentException?) {

                                }
                            })
                    }
                }
            }
        }catch(t:Throwable){
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t))
        }
    }

    /**
     * Looks up or creates the listener keyed by editionGuid. A button press submits the fetch on
     * the thread manager and shows the working state. Otherwise it ensures a packet exists for the
     * listener and attaches the listener to the edition's download.
     */
    override fun downloadEdition(holder: ContentViewHolder, isButton: Boolean, position: Int, edition: ReaderEdition){
        try {

            val editionGuid = edition.editionGuid
            var listener = if (mDownloadListeners != null) mDownloadListeners!!.get(editionGuid) else null
            if (listener == null || listener !is IContentProgressListener<*>) {
                listener = createDownloadListener()
                mDownloadListeners?.put(editionGuid, listener)
            }

            // If we are from an action press then begin
            // this download

            if (isButton) {
                // The fetch runs on a worker; its errors are reported from there and never return
                // to this caller.
                PSThreadManager.getInstance().submit(Runnable {
                    try {
                        ReaderManagerInstance.getInstance().getEditionManager().get(edition, listener)
                    } catch (t:Throwable){
                        ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t));
                    }
                })
                // Set immediately so the button reacts before the first progress callback arrives.
                holder.mDownloadsBtn?.setShowWorking()
            } else {
                if (mDownloadListenersMap?.get(listener) == null) {
                    val packet = ArchiveDownloadPacket()
                    packet.content = edition
                    packet.position = position
                    packet.progressListener = listener
                    packet.viewHolder = holder
                    mDownloadListenersMap?.put(listener, packet)
                }

                ReaderManagerInstance.getInstance().getEditionManager().addDownloadListener(edition.editionGuid, listener)
            }
        }catch(t:Throwable){
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t))
        }
    }

    /**
     * Each listener passes itself to the handlers, which is how they find the packet stored for it
     * in mDownloadListenersMap. Subclasses may override this to supply another listener.
     */
    open fun createDownloadListener() : IContentProgressListener<IContent> {
        return object : IContentProgressListener<IContent> {
            override fun deliverContent(content: IContent) {
                try {
                    onContentDownloaded(content, this)
                }catch(t:Throwable){
                    ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t));
                }
            }

            override fun failed(ex: ContentException) {
                // Unlike the other two callbacks, this one is not wrapped here; onContentException
                // catches its own errors.
                onContentException(ex, this)
            }

            override fun progressUpdate(url: String?, progress: Int, state: PSDownloadState) {
                try {
                    onContentProgressed(url, progress, state, this)
                }catch(t:Throwable){
                    ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t));
                }
            }
        }
    }

    /**
     * Shows the working state and asks the edition manager to remove the edition by guid. Success
     * clears the state marker and lets deletionCompleted redraw the row. Failure clears the marker
     * and puts the button back to complete. Null holder or content does nothing.
     */
    override fun onHandleDelete(holder: ContentViewHolder?, content: ReaderEdition?) {
        try {
            if (holder != null && content != null) {
                holder.mDownloadsBtn?.setShowWorking()
                ReaderManagerInstance.getInstance().getEditionManager()?.remove(content.editionGuid, object : IContentListener<PageCollection> {
                    override fun deliverContent(pageCollection: PageCollection?) {
                        try {
                            mItemState?.remove(content.editionGuid)

                            deletionCompleted(content)
                        }catch(t:Throwable){
                            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t));
                        }
                    }

                    override fun failed(contentException: ContentException?) {
                        try {
                            mItemState?.remove(content.editionGuid)

                            holder.mDownloadsBtn?.setDownloadComplete()
                        }catch(t:Throwable){
                            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t));
                        }
                    }
                })
            }
        }catch(t:Throwable){
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t));
        }
    }

    /**
     * Finds the row by case-insensitive guid match, stores the edition back into items and posts
     * notifyItemChanged. Posting keeps the redraw on mHandler's thread, whichever thread delivered
     * the callback. No match leaves the list unchanged.
     */
    override fun deletionCompleted(content: ReaderEdition?){
        try{
            if(content == null){
                return
            }
            val index = this.items?.indexOfFirst {
                it?.editionGuid?.equals(content.editionGuid, true) == true
            } ?: -1
            if (index != -1) {
                this.items?.set(index, content)

                mHandler.post {
                    notifyItemChanged(index)
                }
            }
        }catch(t:Throwable){
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t));
        }
    }

    /**
     * Finds the packet for the failing listener, detaches it through removeArchiveListeners and
     * redraws the packet's recorded position. A listener without a packet only gets the debug
     * output.
     */
    protected open fun onContentException(ce: ContentException, listener: IContentProgressListener<IContent>) {
        try {
            if (mDownloadListenersMap != null) {
                val packet = mDownloadListenersMap?.get(listener)
                if (packet != null) {
                    val edition = packet.content as ReaderEdition
                    val editionGuid = edition.editionGuid

                    removeArchiveListeners(editionGuid, listener)
                    mHandler.post {
                        notifyItemChanged(packet.position)
                    }
                }
            }
            // In debug builds, the error source and message are logged and shown as a toast.
            if (PSUtils.isDebug()) {
                val errorMsg = "Source: " + ce.source + System.lineSeparator() + ce.error
                Log.w(TAG, errorMsg)
                PSUtils.displayToast(
                    ReaderManagerInstance.getInstance().applicationContext,
                    errorMsg
                )
            }
        }catch(t:Throwable){
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t));
        }
    }

    /**
     * Detaches the listener, then merges the delivered edition into the row with the same guid
     * (case-insensitive), saves it and redraws. Content that is not a ReaderEdition only reaches
     * the debug log.
     */
    protected open fun onContentDownloaded(content: IContent, listener: IContentProgressListener<IContent>) {
        try {
            if (content is ReaderEdition) {
                val editionGuid = content.editionGuid
                removeArchiveListeners(editionGuid, listener)

                val index = items?.indexOfFirst {
                    it?.editionGuid?.equals(editionGuid, true) == true
                } ?: -1
                if (index != -1) {
                    val edition = items?.get(index) as ReaderEdition
                    val name = edition.publicationName
                    // The name is saved before mergeWith and restored after, so the row keeps its
                    // publicationName whatever the merge copies in.
                    edition.mergeWith(content)
                    edition.publicationName = name
                    items?.set(index, edition)
                    // The merged edition is persisted through the content manager with no
                    // listener.
                    ReaderManagerInstance.getInstance().getContentManager().insertEdition(edition, null)
                    mHandler.post {
                        notifyItemChanged(index)
                    }
                }
            }
            if (PSUtils.isDebug()) {
                Log.d(TAG, "Downloaded and unzipped: " + content.url)
            }
        }catch(t:Throwable){
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t));
        }
    }

    /**
     * Stores the latest percentage in mDownloadProgress under the edition guid, so a later rebind
     * in updateDownloadButtonState can restore it. It then updates the button directly when the
     * packet's holder still shows this edition.
     */
    protected open fun onContentProgressed(url: String?, progress: Int, state: PSDownloadState, listener: IContentProgressListener<IContent>?) {
        try {
            if (mDownloadListenersMap != null) {
                val packet = mDownloadListenersMap?.get(listener)
                if (packet != null) {
                    val edition = packet.content as ReaderEdition
                    val editionGuid = edition.editionGuid
                    if (mDownloadProgress != null) {
                        mDownloadProgress?.put(editionGuid, progress)
                    }

                    val viewHolder = packet.viewHolder
                    if (viewHolder is ContentViewHolder) {
                        val position = viewHolder.itemView.getTag(R.id.tag_metaPosition)
                        if (position is Int) {
                            val current = if (mList != null) mList!![position] else null
                            if (current != null) {
                                val currentId = current.editionGuid
                                // View holders are recycled, so the holder stored in the packet
                                // may now show another row; the guid check keeps progress off a
                                // different edition.
                                if (currentId.contentEquals(editionGuid) && viewHolder.mDownloadsBtn != null) {
                                    // QUEUED shows the working state; every other state shows the
                                    // bar with the percentage, for example 40 for 40%.
                                    if (state == PSDownloadState.QUEUED) {
                                        viewHolder.mDownloadsBtn?.setShowWorking()
                                    } else {
                                        viewHolder.mDownloadsBtn?.setIsDownloading()
                                        viewHolder.mDownloadsBtn?.updateProgress(progress)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (PSUtils.isDebug()) {
                Log.d(TAG, url + ", Downloading: " + progress + "%")
            }
        }catch(t:Throwable){
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG,t));
        }
    }

    /**
     * Removes each stored progress listener from the edition manager, using its map key as the id.
     * It then empties all four maps, so later callbacks find no packet, stored progress or state.
     */
    fun clearListeners() {
        try {
            val contentIds = if (mDownloadListeners != null) mDownloadListeners!!.keys else null
            if (contentIds != null && contentIds.isNotEmpty()) {
                for (contentId in contentIds) {
                    val listener = if (mDownloadListeners != null) mDownloadListeners!![contentId] else null

                    if (listener != null && listener is IContentProgressListener<*>) {
                        ReaderManagerInstance.getInstance().editionManager?.removeDownloadListener(contentId, listener as IContentProgressListener<IContent>)
                    }
                }
            }
            mDownloadListenersMap?.clear()
            mDownloadListeners?.clear()
            mDownloadProgress?.clear()
            mItemState?.clear()

        }catch(t:Throwable){
            NewsstandManager.reportError(ContentException(Reason.EXCEPTION, TAG,t));
        }
    }
}
