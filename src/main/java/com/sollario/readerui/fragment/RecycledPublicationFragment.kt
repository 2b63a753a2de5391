/*
 * Shows a list of archived editions for one publication group and opens an edition when its row is
 * tapped. loadPublicationGroups registers an updates listener on mNewsstandManager, calls
 * downloadsComplete, then loadArchive, which fills the adapter from getItems and attaches it to
 * the container. Row taps reach handleLoadEdition through the click handler set up in
 * createAdapter. That method blocks offline loads of editions that are not downloaded and checks
 * access with the security manager before loading. loadArchive and onResume share the justLoaded
 * flag, and onDestroy removes the listener. Every failure is wrapped in a ContentException and
 * passed to NewsstandManager.reportError instead of being rethrown.
 */
package com.sollario.readerui.fragment

import android.widget.TextView

import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.ArchiveAdapter
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.utilities.NetworkUtils

/**
 * Open so subclasses can override the empty showNoItems and hideNoItems hooks and replace the item
 * source in getItems.
 */
open class RecycledPublicationFragment : AbstractSimplifiedPublicationFragment<ReaderEdition>() {
    /**
     * The date picker is turned off: both hooks are empty, so no picker is shown and picked dates
     * are ignored.
     */
    override fun showDatePicker(
        btnDateStart: TextView?,
        btnDateEnd: TextView?
    ) {
        //DO NOTHING
    }

    override fun handleDatePicked(
        dateButton: TextView?,
        timestamp: Long?
    ) {
        //DO NOTHING
    }

    override fun handleSwipeRefresh() {
        // Pull-to-refresh asks the manager to download the publication groups again; nothing
        // happens while the manager is null.
        mNewsstandManager?.downloadPubGroups()
    }

    override fun onResume() {
        super.onResume()

        try {
            // Rows are re-bound one by one only when justLoaded is false. loadArchive sets it
            // to true and this method resets it to false.
            if (!justLoaded) {
                mArchiveAdapter?.let { archiveAdapter ->
                    for (i in 0..<archiveAdapter.itemCount) {
                        // Sends one change notification for each row, so for 3 items positions 0,
                        // 1 and 2 are each re-bound with their current data.
                        archiveAdapter.notifyItemChanged(i)
                    }
                }
            }
            // The flag is reset every time, so only the first resume after a load skips the
            // re-binding.
            justLoaded = false
        } catch (e: Throwable) {
            val contentException = ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                e
            )
            NewsstandManager.reportError(contentException)
        }
    }

    override fun loadPublicationGroups(publications: PublicationGroup?) {
        try {
            // The listener stays on the manager until onDestroy clears it. An update that is not a
            // ReaderEdition becomes null after the safe cast, and updateDownloads ignores null.
            mNewsstandManager?.setUpdatesListener { pageCollection ->
                try {
                    updateDownloads(pageCollection as? ReaderEdition)
                } catch (e: Throwable) {
                    val contentException = ContentException(
                        ContentException.Reason.EXCEPTION,
                        NewsstandFragment.TAG
                    )
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
            downloadsComplete()

            // loadArchive sets justLoaded, so the next onResume does not re-bind rows that were
            // just bound.
            loadArchive()
        } catch (e: Throwable) {
            val contentException = ContentException(
                ContentException.Reason.EXCEPTION,
                NewsstandFragment.TAG
            )
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    override fun updateDownloads(pageCollection: ReaderEdition?) {
        // A null collection changes nothing. Any non-null update refreshes the whole list, not
        // only the row that changed.
        if (pageCollection != null) {
            try {
                mArchiveAdapter?.notifyDataSetChanged()
            } catch (e: Throwable) {
                val contentException = ContentException(
                    ContentException.Reason.EXCEPTION,
                    NewsstandFragment.TAG
                )
                contentException.setInternalException(e)
                NewsstandManager.reportError(contentException)
            }
        }
    }

    override fun handleLoadEdition(edition: ReaderEdition?) {
        try {
            activity?.let { activity ->
                if(edition != null) {
                    // Loading is blocked only when the edition is marked not downloaded and there
                    // is no connection, so a downloaded edition still opens offline.
                    if(edition.isDownloaded == false && !NetworkUtils.isConnected(
                            getActivity()
                        )) {
                        showDownloadBlocked()
                    } else {
                        // Access is checked with the "Reader" key plus the edition and publication
                        // ids. When access is granted, the edition loads straight away.
                        if(ReaderManagerInstance.getInstance().securityManager.hasAccess(
                                "Reader",
                                edition.id,
                                edition.getPublicationId()
                            )) {
                            mNewsstandManager?.loadEdition(activity, edition);
                        } else {
                            // When access is denied, the security manager is notified of
                            // INVALID_ACCESS. Only the listener's success callback loads the
                            // edition; failed does nothing.
                            ReaderManagerInstance.getInstance().securityManager.notifyAccessCheckFailure(
                                ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS, object: ISecurityCheckListener {
                                    override fun success() {
                                        mNewsstandManager?.loadEdition(activity, edition);
                                    }

                                    override fun failed(exception: ContentException) {
                                    }

                                }
                            )
                        }
                    }
                } else {
                    showContentUnavailable()
                }
            }
        } catch (e: Exception) {
            // This method catches only Exception, so an Error thrown here propagates instead of
            // being reported.
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG, e))
        }
    }

    override fun loadArchive() {
        super.loadArchive()

        try {
            // The flag is set even when the list turns out empty, so the next resume skips
            // re-binding in that case too.
            justLoaded = true

            val items = getItems()

            // A null list is handled like an empty one. The show and hide hooks are empty in this
            // class.
            if (items.isNullOrEmpty()) {
                //Hide Archive
                showNoItems()
            } else {
                hideNoItems()
                //Show Archive
                mArchiveAdapter?.items = items

                //Bind Adapter to List
                mArchiveContainer?.post {
                    try {
                        // The items are assigned before this posted runnable runs, and the
                        // runnable attaches the adapter later from the container's message queue.
                        mArchiveContainer?.adapter = mArchiveAdapter
                    } catch (e: Throwable) {
                        val contentException = ContentException(
                            ContentException.Reason.EXCEPTION,
                            TodaysPaperFragment.TAG
                        )
                        contentException.setInternalException(e)
                        NewsstandManager.reportError(contentException)
                    }
                }
            }
        } catch (e: Throwable) {
            val contentException = ContentException(
                ContentException.Reason.EXCEPTION,
                NewsstandFragment.TAG
            )
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    protected open fun hideNoItems() {
    }

    protected open fun showNoItems() {
    }

    protected open fun getItems(): List<ReaderEdition>? {
        // Gives null if the manager, its group or the archive is null, and loadArchive then shows
        // the empty state.
        return mNewsstandManager?.mPublicationGroup?.mArchive
    }

    override fun createAdapter(): BasicContentAdapter<ReaderEdition>? {
        return try {
            // Each row view must hold its position as an Int under tag_metaPosition, or the cast
            // throws. The second handler passed here does nothing.
            ArchiveAdapter(getArchiveItemLayout(), getArchiveLoadingItemLayout(), { view ->
                val position = view.getTag(R.id.tag_metaPosition) as Int
                val edition = mArchiveAdapter?.items?.get(position)
                handleLoadEdition(edition)

            }, { view -> }).apply {
                // Tapping a row marked as blocked shows the download-blocked message.
                setBlockedClickHandler {
                    try {
                        showDownloadBlocked()
                    } catch (e: Throwable) {
                        val contentException = ContentException(
                            ContentException.Reason.EXCEPTION,
                            NewsstandFragment.TAG
                        )
                        contentException.setInternalException(e)
                        NewsstandManager.reportError(contentException)
                    }
                }
            }
        } catch (e: Throwable) {
            val contentException = ContentException(
                ContentException.Reason.EXCEPTION,
                NewsstandFragment.TAG
            )
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)

            // If the adapter cannot be built, the error is reported and the caller gets no
            // adapter.
            null
        }
    }

    override fun onDestroy() {
        try {
            // The listener is cleared before super.onDestroy so the manager stops calling into
            // this fragment.
            mNewsstandManager?.let{ it.setUpdatesListener(null) }
        } catch (e: Throwable) {
            val contentException = ContentException(
                ContentException.Reason.EXCEPTION,
                NewsstandFragment.TAG
            )
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
        super.onDestroy()
    }
}
