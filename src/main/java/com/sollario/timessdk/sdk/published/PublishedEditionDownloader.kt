/*
 * Runs an edition download as a chain of callbacks. The loader fetches the content file, its
 * arrival starts loadEdition, the delivered edition starts downloadFiles, and each file's callback
 * asks for the next file. Every step reports to the one caller listener: downloadedFileList,
 * firstStageComplete, a progressUpdate for each file, then secondStageComplete, or failed, after
 * which the chain stops. The wifi-only flag and the cancelled flag are shared by the whole chain.
 * Every success callback checks the cancelled flag before going on, so after cancelDownload the
 * chain ends without telling the listener.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.reader_sdk.component.paths.PSPathManager
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.PublishedEditionsContentListener
import com.sollario.utilities.NetworkUtils
import java.io.File

/**
 * Downloads a whole published edition: its content file, then the edition (first stage: it can be
 * opened), then every file the content file lists, each stored in the edition's folder under its
 * hashed name (second stage).
 */
open class PublishedEditionDownloader : IPublishedEditionDownloader {

    /**
     * Copied to the loader and checked against the connection once, when downloadEdition starts;
     * changing it later does not reach a download already running.
     */
    protected open var mDownloadOnWifiOnly = false
    /**
     * Volatile because cancelDownload may run on another thread than the callbacks that read it.
     * Nothing in this class clears it, so after cancelDownload every later success callback on
     * this instance returns early.
     */
    @Volatile
    protected open var mCancelled = false
    protected open val mLoader: IPublishedEditionLoader = PublishedEditionLoader()

    override fun setDownloadOnWifiOnly(downloadOnWifiOnly: Boolean) {
        mDownloadOnWifiOnly = downloadOnWifiOnly
    }

    override fun cancelDownload() {
        mCancelled = true
    }

    override fun downloadEdition(
        context: Context?,
        publishedEdition: PublishedEdition?,
        contentManager: IContentManager?,
        parserManager: IParserManager?,
        pathManager: PSPathManager?,
        cacheManager: ICacheManager?,
        listener: IPublishedEditionListener
    ) {
        try {
            // The context is needed for the network check and the loader, and the edition for
            // every GUID and link used later; null managers are passed on as they are.
            if (context == null || publishedEdition == null) {
                listener.failed(ContentException(ContentException.Reason.INVALID_EDITION, javaClass.simpleName))
                return
            }
            if (mDownloadOnWifiOnly && !NetworkUtils.isConnectedWifi(context)) {
                listener.failed(ContentException(ContentException.Reason.CONNECTION_ERROR, javaClass.simpleName))
                return
            }
            mLoader.setDownloadOnWifiOnly(mDownloadOnWifiOnly)
            // The loader fetches and parses the content file with the given managers; its callback
            // hands the file list to the listener and starts the first stage.
            mLoader.downloadPublishedEditionContentFile(context, null, publishedEdition, object : PublishedEditionsContentListener {
                override fun publishedEditionContentObtained(publishedEditionContentModel: PublishedEditionContentModel?) {
                    // A cancelled download stops here without any listener call.
                    if (mCancelled) return
                    listener.downloadedFileList(publishedEditionContentModel)
                    // A null model is allowed: downloadFiles then has no files and completes the
                    // second stage straight away.
                    loadEdition(publishedEdition, publishedEditionContentModel, contentManager, listener)
                }

                override fun failed(ex: ContentException?) {
                    listener.failed(ex)
                }
            }, contentManager, parserManager)
        } catch (t: Throwable) {
            // Anything thrown while starting the download, or in a callback run inside that call,
            // is reported through ReaderManager and then sent to the listener as an EXCEPTION
            // failure.
            val ex = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t)
            ReaderManager.reportError(ex)
            listener.failed(ex)
        }
    }

    /**
     * The edition and its files share this folder, built from the publication, edition and
     * published GUIDs. It is null when no reader manager instance or path manager is set.
     */
    protected open fun editionFolder(publishedEdition: PublishedEdition): String? {
        return ReaderManagerInstance.getInstance()?.pathManager?.getPersistentDirFor(
            publishedEdition.publicationGUID, publishedEdition.editionGUID, publishedEdition.publishedGUID)
    }

    /**
     * First stage: the edition, stored with its pages in the edition's folder.
     */
    protected open fun loadEdition(publishedEdition: PublishedEdition, model: PublishedEditionContentModel?,
                                   contentManager: IContentManager?, listener: IPublishedEditionListener) {
        // pageType "template" and the edition folder make the content manager store the edition's
        // pages beside the files that the second stage writes.
        val options = ContentOptions().apply {
            additionalUrl = publishedEdition.editionLink
            pageType = "template"
            requestedPath = editionFolder(publishedEdition)
        }
        // With a null content manager no request is made, so no later listener call follows.
        contentManager?.getEdition(publishedEdition.editionGUID, options, object : IContentManager.IContentListener<PageCollection> {
            override fun deliverContent(content: PageCollection?) {
                if (mCancelled) return
                // The first stage is reported before any file download, so the edition can be
                // opened while its files are still arriving.
                listener.firstStageComplete(model)
                downloadFiles(publishedEdition, model, contentManager, listener)
            }

            override fun failed(ex: ContentException?) {
                listener.failed(ex)
            }
        })
    }

    /**
     * Second stage: each listed file once, one after another; progress counts the stored files.
     */
    protected open fun downloadFiles(publishedEdition: PublishedEdition, model: PublishedEditionContentModel?,
                                     contentManager: IContentManager?, listener: IPublishedEditionListener) {
        // Null and empty entries are dropped and duplicates removed, so each URL is fetched and
        // counted once: [a, "", a, b] becomes [a, b], and progress totals are 2.
        val files = model?.files?.filter { !it.isNullOrEmpty() }?.distinct() ?: emptyList()
        val folder = editionFolder(publishedEdition)
        val guid = publishedEdition.publishedGUID ?: ""

        // Each call handles files[index] and, once that file is stored or skipped, calls itself
        // with index + 1, so downloads run one at a time in list order.
        fun next(index: Int) {
            if (mCancelled) return
            // The end of the list, a missing content manager or a missing folder all finish the
            // second stage at once. javaClass names this downloader's class so receivers can tell
            // which downloader finished.
            if (index >= files.size || contentManager == null || folder == null) {
                listener.secondStageComplete(javaClass)
                return
            }
            val url = files[index]
            // The file name is the cache manager's hash of the URL, or the URL's hashCode in
            // decimal when no cache manager can be reached.
            val target = File(folder, ReaderManagerInstance.getInstance()?.cacheManager?.getHashedName(url) ?: url.hashCode().toString())
            // A file already on disk counts as done and is skipped, so a resumed download fetches
            // only what is missing. Progress is stage 2 of 2: the third of five files reports 3 of
            // 5.
            if (target.exists()) {
                listener.progressUpdate(guid, 2, 2, index + 1, files.size)
                next(index + 1)
                return
            }
            contentManager.getBytesFromUrl(url, ContentOptions(), object : IContentManager.IContentListener<ByteContent> {
                override fun deliverContent(content: ByteContent?) {
                    try {
                        // Null content or null bytes write nothing, but the file still counts as
                        // progress and the chain moves on.
                        content?.bytes?.let { bytes ->
                            target.parentFile?.mkdirs()
                            target.writeBytes(bytes)
                        }
                        listener.progressUpdate(guid, 2, 2, index + 1, files.size)
                        next(index + 1)
                    } catch (t: Throwable) {
                        listener.failed(ContentException(ContentException.Reason.CACHE_ERROR, javaClass.simpleName, t))
                    }
                }

                // A failed fetch ends the chain; no later file is requested.
                override fun failed(ex: ContentException?) {
                    listener.failed(ex)
                }
            })
        }
        next(0)
    }
}
