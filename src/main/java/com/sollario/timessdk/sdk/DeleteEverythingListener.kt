/*
 * Serves as the content manager's callback for a delete-everything run. On delivery it clears four
 * SharedPreferences files, empties the downloaded set of the published editions manager when that
 * manager is the concrete PublishedEditionsManager, then calls complete. Any throwable on that
 * path is reported to ReaderManager and becomes failed. The delivered list itself is not read.
 */
package com.sollario.timessdk.sdk

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.utilities.Listeners

/**
 * Once every stored edition is deleted, forgets what the SDK kept about them (download time
 * stamps, published editions, low-res and opened editions) and tells the listener.
 */
class DeleteEverythingListener(
    private val listener: Listeners.CompleteFailedListener?,
    private val manager: SdkManager,
    private val context: AppCompatActivity
) : IContentManager.IContentListListener<List<PageCollection>> {

    override fun deliverContent(content: List<PageCollection>?) {
        try {
            for (prefs in listOf("editionDownloadedTimeStamps", "publishedEditions", "lowResEditions", "previouslyOpened")) {
                // commit writes synchronously, so each file is empty on disk before complete is
                // reached.
                context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit()
            }
            (manager.publishedEditionsManager as? com.sollario.timessdk.sdk.published.PublishedEditionsManager)?.mDownloadedEditions?.clear()
            listener?.complete()
        } catch (t: Throwable) {
            // A throw part-way leaves earlier files cleared and later ones untouched, and failed
            // is still called.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            listener?.failed()
        }
    }

    override fun failed(ex: ContentException?) {
        listener?.failed()
    }
}
