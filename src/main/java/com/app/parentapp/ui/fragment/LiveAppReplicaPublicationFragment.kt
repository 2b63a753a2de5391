/*
 * Swaps the replica publication screen's archive adapter for one whose item taps find the edition,
 * pause any playing audio and then load it. The edition comes from the newsstand manager's
 * supplement list or from the archive adapter's own items, chosen by a type tag on the tapped
 * view. Non-supplement editions can have a page reference stored in preferences first, before the
 * load starts. The date-picker button either refreshes or opens a picker, and taps on blocked
 * downloads show the blocked message. If building this adapter throws, the error is reported and
 * the parent class's adapter is used.
 */
package com.app.parentapp.ui.fragment

import android.view.View
import android.widget.TextView
import com.app.parentapp.adapter.LiveAppReplicaEditionArchiveAdapter
import com.sollario.livesdk.SollaRioSdk
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaPublicationFragment
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.readerui.fragment.NewsstandFragment

open class LiveAppReplicaPublicationFragment : ReplicaPublicationFragment() {

    /**
     * All adapter setup runs inside the try, so a failure in the constructor or in the apply block
     * reports a ContentException and still returns the superclass adapter, leaving the archive
     * usable.
     */
    override fun createAdapter(): BasicContentAdapter<ReaderEdition> {
        return try {
            LiveAppReplicaEditionArchiveAdapter(
                archiveItemLayout, archiveLoadingItemLayout,
                archiveItemZeroLayout, archiveLoadingItemZeroLayout,
                // Recycler item click listener
                View.OnClickListener { view ->
                    val pos = view.getTag(R.id.tag_metaPosition) as Int
                    val type = view.getTag(R.id.tag_itemType) as? String

                    // Only the exact type "supplement" reads the supplement list, and any other or
                    // missing type reads the archive items; a null manager, group or list gives a
                    // null edition, which is still passed to handleLoadEdition.
                    val edition = when (type) {
                        "supplement" -> mNewsstandManager?.mPublicationGroup?.mSupplements?.get(pos)
                        else -> mArchiveAdapter?.items?.get(pos)
                    }

                    // Non-supplement editions open on the first page when the last viewed page isn't kept
                    if (edition != null && type != "supplement") {
                        // The check is against false, so a null manager skips the write and keeps
                        // whatever page reference is already stored.
                        if (mNewsstandManager?.saveEditionLastViewedPage == false) {
                            // The key joins the edition GUID with a fixed suffix, so GUID "abc"
                            // gives "abc_savedPageRef".
                            val savedRefKey = "${edition.editionGuid}_savedPageRef"
                            ReaderPreferences.addInternalPref(savedRefKey, 1)
                        }
                    }

                    // Playback is paused before the load is requested, so audio from the previous
                    // content stops first.
                    pauseTts()

                    handleLoadEdition(edition)

                },

                View.OnClickListener { },
                object : ContentViewHolder.DatePickerClickListener {
                    override fun onClick(datePickerButton: TextView?, removeButton: TextView?, isEnabled: Boolean) {
                        // The flag is used as given: true triggers a swipe refresh, and false
                        // opens the date picker with both buttons.
                        if (isEnabled){
                            handleSwipeRefresh()
                        } else {
                            showDatePicker(datePickerButton, removeButton)
                        }
                    }
                },
            ).apply {
                // Errors from showing the blocked message are reported, not thrown, so a tap on a
                // blocked item cannot crash the screen.
                blockedClickHandler = {
                    try {
                        showDownloadBlocked()
                    } catch (th: Throwable) {
                        NewsstandManager.reportError(
                            ContentException(
                                ContentException.Reason.EXCEPTION,
                                NewsstandFragment.TAG,
                            ).apply { this.internalException = th })
                    }
                }
                archiveDateAsEditionName = this@LiveAppReplicaPublicationFragment.archiveDateAsEditionName
            }
        }catch (th: Throwable){
            NewsstandManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    NewsstandFragment.TAG,
                ).apply { this.internalException = th })

            return super.createAdapter()
        }
    }


    /** Pauses TTS playback if it is playing, before an edition is loaded **/
    protected fun pauseTts(){
        try {
            // Each step is null-safe, so with no registered view model, helper or controller
            // nothing happens; an isPlaying value of null counts as not playing, and any throwable
            // is only printed.
            SollaRioSdk
                .getRegisteredAudioSheetsViewModel()?.sdkAudioHelper
                ?.apply {
                    getAudioController()?.let {
                        if (it.isPlaying == true) {
                            this.pause()
                        }
                    }
                }
        }catch (thr: Throwable){
            thr.printStackTrace()
        }

    }
}
