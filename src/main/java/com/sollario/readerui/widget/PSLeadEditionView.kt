/*
 * Fills an AbstractLeadEditionView from a ReaderEdition. The cover comes from the endpoint
 * manager's image endpoint and is cached in the publication's thumbnails temp directory. The title
 * is the date, or the name when the date is null. The download button follows the edition's
 * download state. One progress listener object serves downloads started here and downloads
 * rejoined in onResume, and onDestroy removes that same object.
 */
package com.sollario.readerui.widget

import android.content.Context
import android.util.AttributeSet
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager.PSDownloadState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

/**
 * The lead (latest) edition of a newsstand: its cover, its date and its download button, which
 * downloads the edition or deletes the downloaded one.
 */
open class PSLeadEditionView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    AbstractLeadEditionView<ReaderEdition>(context, attrs) {

    companion object {
        const val TAG = "PS_LeadEditionView"
    }

    /**
     * A single instance is passed to get, addDownloadListener and removeDownloadListener, so a
     * removal finds the listener that was added.
     */
    protected open val mDownloadListener = object : IContentManager.IContentProgressListener<IContent> {
        override fun deliverContent(content: IContent?) = downloadComplete()

        override fun failed(exception: ContentException?) = downloadFailed()

        override fun progressUpdate(url: String?, progress: Int, state: PSDownloadState?) {
            // Each progress report switches the button to its determinate look, which replaces the
            // spinner set when the download started.
            mLeadEditionDownloadButton?.setIsDownloading()
            mLeadEditionDownloadButton?.updateProgress(progress)
        }
    }

    override fun loadEditionImage(leadPublication: ReaderEdition) {
        val manager = ReaderManagerInstance.getInstance()
        loadEditionImageFromUrl(
            manager.endpointManager.getImageByPnumEndpoint(leadPublication.id, "first", null, leadPublication.lastModified).toString(),
            manager.pathManager.getTempDirFor(leadPublication.publicationId, "thumbnails"), leadPublication
        )
    }

    override fun loadEditionTitle(leadPublication: ReaderEdition) {
        updateTitleText(leadPublication.date ?: leadPublication.name)
    }

    override fun loadEditionDownloadButton(leadPublication: ReaderEdition, isDownloaded: Boolean?) {
        super.loadEditionDownloadButton(leadPublication, isDownloaded)
        // The edition counts as downloaded when its own flag says so or when the caller's flag is
        // true; a null flag counts as false. Any other case goes through downloadFailed, the same
        // path a failed download takes.
        if (leadPublication.isDownloaded || isDownloaded == true) downloadComplete() else downloadFailed()
        mLeadEditionDownloadButton?.setClickHandler {
            // mLeadPublication is read at tap time, so the choice follows the current edition's
            // state, while the action applies to the edition bound here.
            if (mLeadPublication?.isDownloaded == true) deleteEdition(leadPublication) else downloadEdition(leadPublication)
        }
    }

    override fun downloadEdition(readerEdition: ReaderEdition) {
        mLeadEditionDownloadButton?.setShowWorking()
        ReaderManagerInstance.getInstance().editionManager.get(readerEdition, mDownloadListener)
    }

    override fun deleteEdition(readerEdition: ReaderEdition) {
        mLeadEditionDownloadButton?.setShowWorking()
        ReaderManagerInstance.getInstance().editionManager.remove(readerEdition.editionGuid, object : IContentManager.IContentListener<PageCollection> {
            override fun deliverContent(content: PageCollection?) {
                // The flag is cleared before deletedEdition runs, so the next tap downloads
                // instead of deleting again.
                readerEdition.setIsDownloaded(false)
                deletedEdition()
            }

            override fun failed(exception: ContentException) = failedToDelete(exception)
        })
    }

    override fun addDownloadListener(readerEdition: ReaderEdition) {
        ReaderManagerInstance.getInstance().editionManager.addDownloadListener(readerEdition.editionGuid, mDownloadListener)
    }

    override fun onResume() {
        // Rejoins a download that is still running when the view resumes, so its progress keeps
        // reaching the button.
        mLeadPublication?.let { if (ReaderManagerInstance.getInstance().editionManager.isInProgress(it)) addDownloadListener(it) }
    }

    override fun onDestroy() {
        mLeadPublication?.let { ReaderManagerInstance.getInstance().editionManager.removeDownloadListener(it.editionGuid, mDownloadListener) }
    }
}
