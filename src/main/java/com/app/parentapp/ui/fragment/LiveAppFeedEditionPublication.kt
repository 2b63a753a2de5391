/*
 * Feed edition publication whose archive list adapter has two click handlers, one that opens the
 * tapped edition and one that refreshes the list. Opened editions go to
 * LiveContainerPublishedEditionReaderActivity with LiveContainerReader as the reader class.
 * pauseTts pauses the registered audio player when it is playing.
 */
package com.app.parentapp.ui.fragment

import android.view.View
import com.app.parentapp.adapter.LiveAppFeedEditionArchiveAdapter
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.activity.LiveContainerPublishedEditionReaderActivity
import com.sollario.livesdk.ui.fragment.LiveContainerReader
import com.sollario.psreadersdkcontainer.R
import com.sollario.psreadersdkcontainer.ui.fragment.publication.FeedEditionPublication
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity
import com.sollario.timessdk.ui.fragment.reader.PublishedTemplateReader

open class LiveAppFeedEditionPublication : FeedEditionPublication() {

    /**
     * Both listeners are built here, so taps on list items and on the refresh control are handled
     * by this fragment.
     */
    override fun createAdapter(): BasicContentAdapter<IBrowsable> {
        val adapter = LiveAppFeedEditionArchiveAdapter(
            getArchiveItemLayout(),
            getArchiveLoadingItemLayout(),
            getArchiveItemZeroLayout(),
            getArchiveLoadingItemZeroLayout(),
            0,
            0,
            View.OnClickListener { v ->
                try {
                    //Load Edition
                    val position = v.getTag(R.id.tag_metaPosition) as Int
                    // The position comes from the view's tag_metaPosition tag. A missing or
                    // non-Int tag, or an out-of-range index, throws and is only printed. A null
                    // adapter or item list passes null to handleLoadEdition.
                    handleLoadEdition(mArchiveAdapter?.items?.get(position))
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            },
            View.OnClickListener { v ->
                try {
                    //Handle Refresh
                    mSwipeRefreshLayout?.isRefreshing = true
                    // The refresh indicator is switched on before the refresh starts.
                    handleSwipeRefresh()
                } catch (t: Throwable) {
                    //Report Error
                    val e = ContentException(ContentException.Reason.EXCEPTION, BasicContentAdapter.TAG)
                    e.internalException = t
                    NewsstandManager.reportError(e)
                }
            }, mPublicationModel
        )

        // The edition-naming setting is copied after construction because the constructor has no
        // parameter for it.
        adapter.archiveDateAsEditionName = archiveDateAsEditionName
        // Taps on blocked items call showDownloadBlocked instead of opening the edition.
        adapter.setBlockedClickHandler { showDownloadBlocked() }
        return adapter
    }

    open protected fun pauseTts() {
        try {
            SollaRioSdk.getRegisteredAudioSheetsViewModel()?.sdkAudioHelper?.let { controls ->
                controls.getAudioController()?.let {
                    // Pauses only when the controller reports it is playing; when the view model,
                    // helper or controller is null, nothing happens.
                    if (it.isPlaying()) {
                        controls.pause()
                    }
                }

            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun getPublishedEditionActivity(): Class<out PublishedEditionReaderActivity?>? {
        return LiveContainerPublishedEditionReaderActivity::class.java
    }

    override fun getPublishedEditionReaderClass(): Class<out PublishedTemplateReader?>? {
        return LiveContainerReader::class.java
    }

}
