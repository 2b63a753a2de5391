/*
 * Acts as a process-wide singleton that sets up the SDK's dependency container, download manager,
 * preferences, receipt postback handler, ads and push in init, then relays UI events from the
 * reader. Audio and podcast presses are posted to LiveData for observers. A download press
 * resolves HTTP redirects, fetches bytes through the reader manager's content manager, renames the
 * file in audio_podcast so it carries an extension, stores a DownloadEntity and reports started,
 * progressed, finished or failed on DownloadEventBus. isFileDownloaded and isDownloaded map a
 * stored entity's uri back to a file path that exists. init must run before anything reads the
 * lateinit fields.
 */
package com.sollario.livesdk

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.lifecycle.MutableLiveData

import com.google.android.gms.ads.MobileAds
import com.sollario.livesdk.bus.DownloadEventBus
import com.sollario.livesdk.bus.event.DownloadUpdateEvent
import com.sollario.livesdk.data.entity.DownloadEntity
import com.sollario.livesdk.di.SollaRioSdkContainer
import com.sollario.livesdk.di.SollaRioSdkContainerImpl
import com.sollario.livesdk.managers.download.DownloadItem
import com.sollario.livesdk.managers.download.DownloadStatus
import com.sollario.livesdk.managers.download.DownloadType
import com.sollario.livesdk.messaging.push.PushManager
import com.sollario.livesdk.payments.ReceiptPostbackHandler
import com.sollario.livesdk.screens.podcast.PodcastEpisodeData
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.audio.IAudioItem
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ZipContent

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedList
import java.util.Queue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import unnamed.LiveSdkDownloadManager

object SollaRioSdk : SDKUpdateListener, LiveSdkDownloadManager.DownloadManagerListener {
    /**
     * Set only in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sollaRioSdkContainer: SollaRioSdkContainer
    private lateinit var liveSdkDownloadManager: LiveSdkDownloadManager
    lateinit var receiptPostbackHandler: ReceiptPostbackHandler

    /**
     * The JVM name avoids a signature clash with the property's own generated getter, which has
     * the same Java name.
     */
    @JvmName("sollaRioSdkContainer")
    fun getSollaRioSdkContainer(): SollaRioSdkContainer = sollaRioSdkContainer

    /**
     * Held only in this object's memory; nothing here persists it.
     */
    private var last_opened_article: LastArticle? = null

    fun getLastOpenedArticle(): LastArticle? { return last_opened_article }
    fun setLastOpenedArticle(value: LastArticle?) {
        last_opened_article = value
    }

    /**
     * An empty string stands for no tab recorded yet.
     */
    private var last_selected_tab: String = ""

    fun getLastSelectedTab(): String { return last_selected_tab }
    fun setLastSelectedTab(value: String) {
        last_selected_tab = value
    }

    var isReturningFromArticle = false

    /**
     * postValue lets these be set from background threads; observers receive values on the main
     * thread, and if several posts land before dispatch, only the last is delivered.
     */
    private val _audioButtonPressedEvent = MutableLiveData<IAudioItem>()
    /**
     * The mutable object itself is exposed, so outside code can set values as well as observe.
     */
    val audioButtonPressedEvent: MutableLiveData<IAudioItem> = _audioButtonPressedEvent

    private val _podcastEpisodePressedEvent = MutableLiveData<PodcastEpisodeData>()
    val podcastEpisodePressedEvent: MutableLiveData<PodcastEpisodeData> =
        _podcastEpisodePressedEvent

    private val downloadQueue: Queue<DownloadItem> = LinkedList()

    /**
     * The context must be an Application instance, because the push step casts it; otherwise a
     * ClassCastException is thrown after the earlier steps have already run.
     */
    fun init(context: Context) {
        //DI Container
        sollaRioSdkContainer = SollaRioSdkContainerImpl()
        // The container must be initialised before the postback handler below reads sollaRioApi
        // and receiptRepository from it.
        sollaRioSdkContainer.init(context)

        //Download Manager
        liveSdkDownloadManager = LiveSdkDownloadManager.getInstance()
        liveSdkDownloadManager.setContext(context)
        // Download manager callbacks arrive at the onDownload overrides near the end of this
        // object.
        liveSdkDownloadManager.setListener(this)
        LiveSDKPreferences.init(context)

        //Receipt Postback Manager
        receiptPostbackHandler = ReceiptPostbackHandler(
            sollaRioSdkContainer.sollaRioApi,
            sollaRioSdkContainer.receiptRepository
        )

        //Init Ads
        MobileAds.initialize(context) {}

        //Initiate Push Manager
        PushManager.getInstance().init(context as Application)
    }

    // @Volatile ensures immediate visibility across threads
    @Volatile
    private var _registeredAudioSheetsViewModel: AudioSheetsViewModel? = null

    /**
     * Only one view model is held; a new registration replaces the previous one, and the getter
     * returns null until the first.
     */
    fun registerAudioSheetsViewModel(vm: AudioSheetsViewModel) {
        _registeredAudioSheetsViewModel = vm
    }

    fun getRegisteredAudioSheetsViewModel(): AudioSheetsViewModel? = _registeredAudioSheetsViewModel

    fun deleteDownload() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                LiveSdkDownloadManager.getInstance()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun audioButtonPressed(
        audioItem: IAudioItem
    ) {
        _audioButtonPressedEvent.postValue(audioItem)
    }

    /**
     * Follows 301 and 302 responses one hop per recursive call within a shared time budget in
     * milliseconds, passing each hop through ContentServer.rewrite first. Example: with 10000 and
     * a first hop taking 3000, the next call gets 7000. The current url is returned when the
     * response is not one of those two codes, Location is absent, the budget is spent or anything
     * throws.
     */
    fun followRedirects(url: String, totalTimeOut: Long): String {
        try {
            val started = System.currentTimeMillis()
            val requestUrl = URL(com.sollario.downloads.ContentServer.rewrite(url))
            val conn = requestUrl.openConnection() as HttpURLConnection
            var nextUrl: String? = null
            try {
                // Clamps the Long budget into Int range for the timeout setters; 10000 stays
                // 10000.
                conn.connectTimeout = totalTimeOut.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
                conn.readTimeout = conn.connectTimeout
                // Automatic redirects are off so each hop is seen and timed here.
                conn.instanceFollowRedirects = false
                conn.connect()
                // Opening the input stream forces the request so responseCode is ready; a 4xx or
                // 5xx response makes this throw, which ends in the outer catch and returns url.
                conn.inputStream.close()
                if (conn.responseCode == HttpURLConnection.HTTP_MOVED_PERM || conn.responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    val redirectUrl = conn.getHeaderField("Location") ?: return url
                    nextUrl = URL(requestUrl, redirectUrl).toString()
                }
            } finally {
                // The connection is released before any recursive call opens the next one.
                conn.disconnect()
            }
            val remaining = totalTimeOut - (System.currentTimeMillis() - started)
            if (nextUrl != null && remaining > 0) {
                return followRedirects(nextUrl, remaining)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return url
    }

    /**
     * The started event is sent on the caller's thread before any network work; everything after
     * runs in a fresh IO coroutine with no handle kept for cancelling it.
     */
    override fun downloadButtonPressed(downloadItem: DownloadItem) {
        Log.d("DownloadBtn", "Queued ${downloadItem.url}")

        DownloadEventBus.sendDownloadUpdateEvent(
            DownloadUpdateEvent(DownloadStatus.DOWNLOAD_STARTED, downloadItem.url, 0)
        )

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val readerManager = ReaderManagerInstance.getInstance()
                readerManager?.let {
                    val item = downloadItem
                    // The metadata "type" picks the persistent directory the content is written
                    // to, with "default" when absent.
                    var downloadType = downloadItem.metadata["type"] ?: "default"
                    // Allows 10 seconds in total for resolving redirects before the fetch.
                    var targetPlayURL = followRedirects(downloadItem.url, 10000)
                    Log.w("Jamie", "Target: $targetPlayURL")

                    try {
                        // Build options for download
                        val pSOptions = ContentOptions().apply {
                            requestedPath = it.pathManager?.getPersistentDirFor(downloadType)
                        }
                        var contentManager = it.contentManager
                        // A null content manager throws here and is reported as failed by the
                        // catch below.
                        contentManager!!.getBytesFromUrl(
                            targetPlayURL,
                            pSOptions,
                            object : IContentManager.IContentProgressListener<ZipContent> {
                                override fun deliverContent(content: ZipContent?) {
                                    Log.d("DownloadBtn", "Complete ${content?.url}")
                                    var ext = MimeTypeMap.getFileExtensionFromUrl(item.url)
                                    if (ext.isNullOrEmpty()) {
                                        ext = MimeTypeMap.getFileExtensionFromUrl(content?.url ?: "")
                                    }
                                    if (ext.isNullOrEmpty()) {
                                        ext = "mp3"
                                    }
                                    // Rename downloaded file to include the correct audio extension
                                    val appCtx = it.applicationContext
                                    if (appCtx != null) {
                                        val audioDir = appCtx.filesDir.absolutePath + "/audio_podcast"
                                        val fileName = content?.fileName
                                        val dir = File(audioDir)
                                        if (!dir.exists()) dir.mkdirs()
                                        // Looks first for the file under its bare name, then for
                                        // the name with the extension appended without a dot, such
                                        // as "abc123mp3"; whichever exists is renamed to
                                        // "abc123.mp3".
                                        var fileNoExt = File(audioDir, (fileName ?: ""))
                                        if (!fileNoExt.exists()) {
                                            val legacyNoDot = File(audioDir, (fileName + ext))
                                            if (legacyNoDot.exists()) fileNoExt = legacyNoDot
                                        }
                                        val fileWithExt = File(audioDir, "${fileName}.$ext")
                                        // The path check keeps a file from being renamed onto
                                        // itself; the result of renameTo is not checked, and the
                                        // entity below is saved either way.
                                        if (fileNoExt.exists() && fileNoExt.absolutePath != fileWithExt.absolutePath) {
                                            fileNoExt.renameTo(fileWithExt)
                                        }
                                    }
                                    // Create a DownloadEntity object
                                    val downloadEntity = DownloadEntity(
                                        uri = content?.fileName + "." + ext,
                                        fileName = item.title,
                                        description = item.description,
                                        status = DownloadManager.STATUS_SUCCESSFUL,
                                        downloadType = DownloadType.PODCAST,
                                        author = getAuthorFromString(item.description),
                                        downloadUrl = item.url,
                                        metadata = item.metadata
                                    )

                                    // The finished event is sent only after the insert, so
                                    // listeners reacting to it can already find the row.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        sollaRioSdkContainer.downloadsDao.addDownload(
                                            downloadEntity
                                        )
                                        DownloadEventBus.sendDownloadUpdateEvent(
                                            DownloadUpdateEvent(
                                                DownloadStatus.DOWNLOAD_FINISHED,
                                                item.url,
                                                100
                                            )
                                        )
                                    }
                                }

                                // Forwards only the percentage, keyed by the item URL; the
                                // download state is not used.
                                override fun progressUpdate(
                                    fileName: String?,
                                    progressPercentage: Int,
                                    downloadState: PSEditionManager.PSDownloadState?
                                ) {
                                    Log.d(
                                        "DownloadBtn",
                                        "Progress ${progressPercentage}% ${fileName}"
                                    )
                                    DownloadEventBus.sendDownloadUpdateEvent(
                                        DownloadUpdateEvent(
                                            DownloadStatus.DOWNLOAD_PROGRESSED,
                                            item.url,
                                            progressPercentage
                                        )
                                    )
                                }

                                // Failure is reported with progress 100, matching the other
                                // failure paths in this method.
                                override fun failed(errorException: ContentException?) {
                                    Log.d("DownloadBtn", "Failed ${item.url}")
                                    DownloadEventBus.sendDownloadUpdateEvent(
                                        DownloadUpdateEvent(
                                            DownloadStatus.DOWNLOAD_FAILED,
                                            item.url,
                                            100
                                        )
                                    )
                                }
                            })
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // A missing content manager or a failed request ends the download as failed.
                        DownloadEventBus.sendDownloadUpdateEvent(
                            DownloadUpdateEvent(DownloadStatus.DOWNLOAD_FAILED, item.url, 100)
                        )
                    }
                } ?: DownloadEventBus.sendDownloadUpdateEvent(
                    // Without a reader manager nothing is fetched, so the download fails.
                    DownloadUpdateEvent(DownloadStatus.DOWNLOAD_FAILED, downloadItem.url, 100)
                )
            } catch (e: Throwable) {
                throw e
            }
        }
    }

    override fun podcastEpisodePressed(
        episodeId: Long,
        name: String,
        podcastImage: String
    ) {
        val podcastEpisodeData =
            PodcastEpisodeData(
                id = episodeId,
                name, podcastImage
            )

        _podcastEpisodePressedEvent.postValue(podcastEpisodeData)
    }

    /**
     * Takes the text after "[Author: " up to the first "]", ignoring case: "Ep 4 [author: Team X]
     * notes" gives "Team X"; no match gives "Unknown".
     */
    private fun getAuthorFromString(input: String): String {
        val regex = Regex("\\[Author: (.+?)]", RegexOption.IGNORE_CASE)
        val matchResult = regex.find(input)
        return matchResult?.groupValues?.get(1) ?: "Unknown"
    }

    override fun onDownloadProgress(uriHash: String, percentProgress: Int) {}
    override fun onDownloadFailed(uriHash: String, failReason: String) {}
    override fun onDownloadComplete(downloadEntity: DownloadEntity) {
    }

    /**
     * Tries two names under filesDir/audio_podcast and returns the first that is a regular file.
     * Example: "abc123.mp3" first becomes "abc123mp3", the dotless form the rename step above also
     * checks for, then "abc123.mp3" unchanged. Note that replace rewrites every ".mp3" in the
     * string. substringAfter strips a leading audio_podcast absolute path and leaves a relative
     * name whole.
     */
    fun isDownloaded(downloadURL: String, context: Context): String? {
        val absPath = context.filesDir.absolutePath + "/audio_podcast"
        val filePath = downloadURL.replace(".mp3", "mp3")
        val baseName = filePath
            .substringAfter(absPath)
        val file = File(File(context.filesDir, "audio_podcast"), baseName)
        if (file.isFile && file.exists()) {
            return "$absPath/$baseName"
        } else {
            val baseNameRegular = downloadURL.substringAfter(absPath)
            val regularFile = File(File(context.filesDir, "audio_podcast"), baseNameRegular)
            if (regularFile.isFile && regularFile.exists()) {
                return "$absPath/$baseNameRegular"
            } else {
                return null
            }
        }
    }

    /**
     * Returns the result for the first entity whose downloadUrl equals the argument, even when its
     * file is missing, so later entities with the same URL are never checked; a null uri, an empty
     * list or no match gives null.
     */
    fun isFileDownloaded(
        downloadURL: String,
        context: Context,
        downloads: List<DownloadEntity>
    ): String? {
        if (downloads.isNotEmpty()) {
            for (download: DownloadEntity in downloads) {
                if (download.downloadUrl == downloadURL) return download.uri?.let { isDownloaded(it, context) }
            }
        }
        return null
    }
}
