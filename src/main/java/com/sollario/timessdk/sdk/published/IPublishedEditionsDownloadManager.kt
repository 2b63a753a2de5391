/*
 * Defines the download manager for published editions. It fetches and parses the editions list for
 * each application GUID, downloads single editions, and reports their progress to listeners
 * registered per published GUID. Notifications come in two stages: the first carries the content
 * model and the second names the downloader class that finished. The downloader classes can be
 * swapped, with one for normal downloads and one for reading on the fly.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.parser.published.PublishedEditionsParser
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener

interface IPublishedEditionsDownloadManager {
    fun setPublishedEditionsListener(applicationGuid:String?, listener: PublishedEditionsListener) : Boolean
    fun downloadPublishedEdition(publishedEdition: PublishedEdition, listener: IPublishedEditionListener?, isFromReader: Boolean, alwaysReadOnTheFly: Boolean = false) : Boolean
    fun downloadPublishedEditions(url: String?=null, accountGuid: String?=null, applicationGuid: String?=null, options: ContentOptions?=null) : Boolean
    fun addListener(publishedGuid:String, listener: IPublishedEditionListener) : Boolean
    fun removeListener(publishedGuid:String, listener: IPublishedEditionListener) : Boolean
    fun notifyFirstStateComplete(publishedGuid:String, publishedEditionContentModel: PublishedEditionContentModel?) : Boolean
    /**
     * Progress has two levels: the stage index out of stageTotal, and the item count within that
     * stage out of total.
     */
    fun notifyProgressUpdate(publishedGuid:String, stageCurrent:Int, stageTotal: Int, current: Int, total: Int) : Boolean
    /**
     * Unlike the other notify methods, a failure is addressed by edition GUID, not by published
     * GUID.
     */
    fun notifyFailed(editionGuid:String, ex: ContentException?) : Boolean
    fun cleanUp(applicationGuid: String?)
    fun setDownloadOnWifiOnly(downloadOnWifiOnly: Boolean)

    fun getPublishedEditionsListParser(applicationGuid: String?): PublishedEditionsParser?
    fun parseListPublishedEditions(applicationGuid: String?, feed: Feed?, options: ContentOptions? = null): Boolean
    fun enqueDownload(currentDownload: PublishedEdition?)
    fun notifyDownloadedFileList(publishedGuid: String, fileList: PublishedEditionContentModel?): Boolean
    fun notifySecondStageComplete(
        publishedGuid: String,
        publishedEdition: PublishedEdition,
        downloaderType: Class<out IPublishedEditionDownloader>
    ): Boolean

    fun getCurrentDownload(): PublishedEdition?
    val isDownloadInProgress: Boolean
    /**
     * The property covers any download, while this overload narrows the check to one published
     * GUID.
     */
    fun isDownloadInProgress(publishedGuid: String?): Boolean
    fun getPublishedDownloaderClass(): Class<out IPublishedEditionDownloader>

    fun setDownloaderClass(publishedDownloaderClass: Class<out IPublishedEditionDownloader>)
    fun setReadOnTheFlyDownloaderClass(publishedDownloaderClass: Class<out IPublishedEditionDownloader>)
    /**
     * sendNotify sets whether listeners hear of the cancel. removeListeners sets whether they are
     * detached, and it defaults to false.
     */
    fun cancelDownload(edition: PublishedEdition, sendNotify: Boolean, removeListeners: Boolean = false): Boolean
}
