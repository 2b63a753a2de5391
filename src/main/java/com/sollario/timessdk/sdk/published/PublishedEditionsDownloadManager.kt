/*
 * Manages two jobs for published editions: fetching and parsing the list of editions for an
 * application, and downloading single editions one at a time through downloader classes chosen at
 * runtime. List requests go through the content manager's getFeed. Its callbacks parse the feed
 * and report to the one PublishedEditionsListener stored per application GUID. Edition downloads
 * share three structures keyed by published GUID: mDownloadMap holds subscribed listeners,
 * mDownloadersMap the running downloader, and mDownloadQueue the editions waiting behind
 * mCurrentDownload. A downloader's second-stage completion or failure calls checkDownloadQueue,
 * which clears mCurrentDownload and starts the next queued edition, and cancelDownload unwinds the
 * same structures.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context
import android.text.TextUtils
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.data.parser.published.PublishedEditionsParser
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.NetworkUtils
import java.util.Collections
import java.util.Stack

/**
 * Both downloader classes are instantiated with newInstance, so each needs an accessible
 * no-argument constructor. The setters below only affect downloaders created after they are
 * called.
 */
open class PublishedEditionsDownloadManager(
    protected open val mReaderManager: IReaderManager,
    protected open var mPublishedEditionDownloader: Class<out IPublishedEditionDownloader>,
    protected open var mReadOnTheFlyEditionDownloader: Class<out IPublishedEditionDownloader>
) : IPublishedEditionsDownloadManager {
    /**
     * Set when downloadPublishedEdition sets up a downloader and cleared at the start of
     * checkDownloadQueue. While it is non-null, requests for other editions are queued instead of
     * started.
     */
    protected open var mCurrentDownload: PublishedEdition? = null

    /**
     * Copied into each downloader when it is created, so changing it does not reach a downloader
     * that is already running.
     */
    open var mDownloadOnWifiOnly = false
    /**
     * Holds one listener per application GUID. A second setPublishedEditionsListener call for the
     * same GUID replaces the first.
     */
    protected open var mPublishedEditionsListener: MutableMap<String?, PublishedEditionsListener?> =
        LinkedHashMap()
    /**
     * Listeners per published GUID. A key exists once addListener stores a listener and stays
     * until notifySecondStageComplete or cancelDownload removes it. A download started from the
     * queue without a listener has no entry here.
     */
    protected open var mDownloadMap: HashMap<String, ArrayList<IPublishedEditionListener>> =
        HashMap()
    /**
     * Holds the running downloader per published GUID. While an entry exists,
     * downloadPublishedEdition will not start another downloader for that GUID.
     */
    protected open var mDownloadersMap:HashMap<String, IPublishedEditionDownloader> =
        HashMap()

    /**
     * pop takes from the top. enqueDownload pushes to the top so that edition runs next, while
     * downloadPublishedEdition inserts at the bottom so it runs after everything already waiting.
     */
    protected open var mDownloadQueue: Stack<PublishedEdition> = Stack()

    override fun getPublishedDownloaderClass(): Class<out IPublishedEditionDownloader> {
        return mPublishedEditionDownloader
    }

    override fun setReadOnTheFlyDownloaderClass(publishedDownloaderClass: Class<out IPublishedEditionDownloader>) {
        mReadOnTheFlyEditionDownloader = publishedDownloaderClass
    }

    override fun setDownloaderClass(publishedDownloaderClass: Class<out IPublishedEditionDownloader>) {
        mPublishedEditionDownloader = publishedDownloaderClass
    }

    override val isDownloadInProgress: Boolean
        get() {
            // True while any GUID has a listener entry, including one emptied by removeListener or
            // left after a failure, since neither removes the key.
            return !mDownloadMap.isEmpty()
        }

    /**
     * Checks listener entries only, so an edition downloading with no subscribed listener, such as
     * one started from the queue, reports false.
     */
    override fun isDownloadInProgress(publishedGuid: String?): Boolean {
        return mDownloadMap.containsKey(publishedGuid)
    }

    /**
     * Non-null from the moment a downloader is being set up until checkDownloadQueue runs or
     * cancelDownload clears it.
     */
    override fun getCurrentDownload(): PublishedEdition? {
        return mCurrentDownload
    }

    override fun enqueDownload(currentDownload: PublishedEdition?) {
        // Matching is by publishedGUID, so an edition already queued moves to the top instead of
        // appearing twice. Example: with queue [A, B] and B on top, enqueuing A gives [B, A], and
        // A is popped next.
        val existing = mDownloadQueue.firstOrNull { it.publishedGUID == currentDownload?.publishedGUID }

        if (existing != null) {
            mDownloadQueue.remove(existing)
        }

        // Only queues. Nothing here starts a download; that happens when checkDownloadQueue pops.
        mDownloadQueue.push(currentDownload)
    }

    override fun cleanUp(applicationGuid: String?) {
        // Removes only the list listener for this application. Edition download listeners in
        // mDownloadMap are unaffected.
        if (mPublishedEditionsListener.containsKey(applicationGuid)) {
            mPublishedEditionsListener.remove(applicationGuid)
        }
    }

    override fun setPublishedEditionsListener(
        applicationGuid: String?,
        listener: PublishedEditionsListener
    ): Boolean {
        if (applicationGuid != null) {
            // A null application GUID is ignored, but true is still returned, so the result does
            // not confirm registration.
            mPublishedEditionsListener[applicationGuid] = listener
        }
        return true
    }


    override fun downloadPublishedEditions(
        url: String?,
        accountGuid: String?,
        applicationGuid: String?,
        options: ContentOptions?
    ): Boolean {
        try {
            //build url
            var url = url
            // A null or empty url falls back to the string resource. Any {{{accountGuid}}} or
            // {{{applicationGuid}}} placeholders in the resulting url are replaced below.
            if (url == null || TextUtils.isEmpty(url)) {
                val context = ReaderManagerInstance.getInstance().applicationContext
                url = context?.getString(R.string.urls_sdk_listPublishedEditions)
            }
            // url stays null only when no application context was available. The method then
            // returns false without calling the listener.
            if (url != null) {
                if (accountGuid != null) {
                    // A null GUID leaves its placeholder in the url unchanged.
                    url = url.replace("{{{accountGuid}}}", accountGuid)
                }
                if (applicationGuid != null) {
                    url = url.replace("{{{applicationGuid}}}", applicationGuid)
                }

                val callerOptions = options
                // This local shadows the options parameter. The caller's options, kept above, are
                // what parseListPublishedEditions later receives.
                val options = ContentOptions()
                val networkAvailable = NetworkUtils.isConnected(
                    mReaderManager.applicationContext
                )
                //set cache based on if we can connect
                options.cacheStrategy =
                    if (networkAvailable) "prefer_network" else "cache_only"

                //get contentManager
                val contentManager = ReaderManagerInstance.getInstance().contentManager
                // The feed arrives through the callbacks, so the true returned below only means
                // the request was issued. If contentManager is null, no callback ever fires and
                // true is still returned.
                contentManager?.getFeed(
                    url,
                    options,
                    object : IContentManager.IContentListener<Feed?> {
                        override fun deliverContent(feed: Feed?) {
                            // Parsing gets the caller's options, whose count becomes the parser's
                            // limit. The cache options built above apply only to the fetch.
                            parseListPublishedEditions(applicationGuid, feed, callerOptions)
                        }

                        // Feed errors go only to the listener registered for this application
                        // GUID. If none is registered, they are dropped.
                        override fun failed(exception: ContentException?) {
                            if (mPublishedEditionsListener.containsKey(applicationGuid)) {
                                val listener = mPublishedEditionsListener[applicationGuid]
                                listener?.failed(exception)
                            }
                        }
                    }
                )
                return true
            }
        } catch (t: Throwable) {
            // The error is reported to the reader SDK and, separately, to this application's
            // listener, each with its own ContentException.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
            if (mPublishedEditionsListener.containsKey(applicationGuid)) {
                val listener = mPublishedEditionsListener[applicationGuid]
                listener?.failed(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        t
                    )
                )
            }
        }
        return false
    }

    override fun parseListPublishedEditions(
        applicationGuid: String?,
        feed: Feed?,
        options: ContentOptions?
    ): Boolean {
        try {
            // A count of zero or less, or null options, gives a limit of -1.
            val parser = getPublishedEditionsListParser(applicationGuid, options)
            // A result that is not a PublishedEditionsModel throws ClassCastException here, and
            // the catch below treats it as a failure.
            val pem =
                ReaderManagerInstance.getInstance().parserManager.parse(parser, feed?.content, null)
                        as PublishedEditionsModel?
            if (pem != null) {
                //deliver content
                if (mPublishedEditionsListener.containsKey(applicationGuid)) {
                    val listener = mPublishedEditionsListener[applicationGuid]
                    listener?.publishedEditionsObtained(pem)
                }
                // true means a model was parsed, whether or not a listener was registered to
                // receive it.
                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION
                    , javaClass.simpleName
                    , t
                )
            )
            if (mPublishedEditionsListener.containsKey(applicationGuid)) {
                val listener = mPublishedEditionsListener[applicationGuid]
                listener?.failed(
                    ContentException(
                        ContentException.Reason.EXCEPTION
                        , javaClass.simpleName
                        , t
                    )
                )
            }
        }
        // A null parse result also ends here, without any listener callback.
        return false
    }

    /**
     * This public overload builds a parser with no limit, unlike the private overload that
     * parseListPublishedEditions uses.
     */
    override fun getPublishedEditionsListParser(applicationGuid: String?): PublishedEditionsParser? {
        return PublishedEditionsParser(applicationGuid)
    }

    private fun getPublishedEditionsListParser(
        applicationGuid: String?,
        options: ContentOptions?
    ): PublishedEditionsParser? {
        // Example: options.count = 10 gives PublishedEditionsParser(applicationGuid, 10). A count
        // of 0 or null options leaves -1.
        var limit = -1
        if (options != null && options.count > 0) {
            limit = options.count
        }
        return PublishedEditionsParser(applicationGuid, limit)
    }

    override fun downloadPublishedEdition(
        publishedEdition: PublishedEdition, listener: IPublishedEditionListener?,
        isFromReader: Boolean,
        alwaysReadOnTheFly: Boolean
    ): Boolean {
        try {
            // A null publishedGUID skips everything and returns false without telling the
            // listener.
            val publishedGuid = publishedEdition.publishedGUID
            if (publishedGuid != null) {
                //1) Add listener to que
                if (listener != null) {
                    // The listener is subscribed before any branch runs. It therefore receives
                    // events when the edition is already current or only queued, and it stays
                    // subscribed even when this call returns false.
                    addListener(publishedGuid, listener)
                }
                if (mCurrentDownload != null) {
                    // The current and requested editions are compared by id, while the queue and
                    // both maps use publishedGUID.
                    if (mCurrentDownload?.id != publishedEdition.id) {
                        //edition download already in progress / queued
                        //remove edition if already in stack, reverse stack, re-add the edition and reverse the stack;
                        val existing =
                            mDownloadQueue.firstOrNull { it.publishedGUID == publishedEdition.publishedGUID }
                        if (existing != null) {
                            mDownloadQueue.remove(existing)
                        }
                        // Reversing, pushing and reversing back puts the edition at the bottom, so
                        // it is popped last. Example: with queue [A, B] and B on top, requesting C
                        // gives [B, A], then [B, A, C], then [C, A, B]. Pops then yield B, A, C.
                        Collections.reverse(mDownloadQueue)
                        mDownloadQueue.push(publishedEdition)
                        Collections.reverse(mDownloadQueue)

                        // Returns true although nothing started. The edition starts later from
                        // checkDownloadQueue, which passes no listener, so only listeners added
                        // here or through addListener hear it.
                        return true
                    } else {
                        //edition is current download
                        return true
                    }
                } else {
                    // If a downloader is still registered for this GUID, nothing starts and false
                    // is returned. Entries are removed on second-stage completion, on failure or
                    // on cancel.
                    if (!mDownloadersMap.containsKey(publishedGuid)) {
                        //init downloader only if it not already initialized
                        //2) Setup new downloader, with observer to notify all subscribed listeners
                        mCurrentDownload = publishedEdition
                        // Treated as false when the SDK manager instance is absent.
                        val downloadWhileReadingMode =
                            SdkManagerInstance.getInstance()?.shouldDownloadWhileReading() == true
                        // The read-on-the-fly class is used when alwaysReadOnTheFly is set, or
                        // when the call comes from the reader while download-while-reading is off.
                        // Every other case uses the published downloader class.
                        val downloader: IPublishedEditionDownloader?
                        downloader = if (alwaysReadOnTheFly) {
                            mReadOnTheFlyEditionDownloader.newInstance()
                        } else if (isFromReader && downloadWhileReadingMode) {
                            mPublishedEditionDownloader.newInstance()
                        } else {
                            if (!isFromReader) {
                                mPublishedEditionDownloader.newInstance()
                            } else {
                                mReadOnTheFlyEditionDownloader.newInstance()
                            }
                        }
                        // The downloader is registered before downloadEdition. If a failed
                        // callback fires during that call, it can already remove this entry, and
                        // meanwhile a repeat request for this GUID is refused.
                        mDownloadersMap[publishedGuid] = downloader!!
                        downloader.setDownloadOnWifiOnly(mDownloadOnWifiOnly)

                        //3) Start downloading
                        val context = mReaderManager.applicationContext
                        val contentManager = ReaderManagerInstance.getInstance().contentManager
                        val parserManager = ReaderManagerInstance.getInstance().parserManager
                        val pathManager = ReaderManagerInstance.getInstance().pathManager
                        val cacheManager = ReaderManagerInstance.getInstance().cacheManager
                        downloader.downloadEdition(
                            context,
                            publishedEdition,
                            contentManager,
                            parserManager,
                            pathManager,
                            cacheManager,
                            object : IPublishedEditionListener {
                                override fun downloadedFileList(fileList: PublishedEditionContentModel?) {
                                    // These callbacks close over publishedGuid from this call, so
                                    // they reach the listeners subscribed under that GUID.
                                    notifyDownloadedFileList(publishedGuid, fileList)
                                }

                                override fun progressUpdate(
                                    editionGuid: String,
                                    stageProgress: Int,
                                    stageTotal: Int,
                                    current: Int,
                                    total: Int
                                ) {
                                    // Unlike the other callbacks, this one forwards the
                                    // editionGuid that the downloader reports.
                                    // notifyProgressUpdate looks up listeners by that value in
                                    // mDownloadMap, which is keyed by published GUID.
                                    notifyProgressUpdate(
                                        editionGuid,
                                        stageProgress,
                                        stageTotal,
                                        current,
                                        total
                                    )
                                }

                                override fun firstStageComplete(publishedEditionContentModel: PublishedEditionContentModel?) {
                                    notifyFirstStateComplete(
                                        publishedGuid,
                                        publishedEditionContentModel
                                    )
                                }

                                override fun secondStageComplete(downloaderType: Class<out IPublishedEditionDownloader>) {
                                    // notifySecondStageComplete removes this GUID's entries first.
                                    // Then checkDownloadQueue clears mCurrentDownload and starts
                                    // the next queued edition.
                                    notifySecondStageComplete(
                                        publishedGuid,
                                        publishedEdition,
                                        downloaderType
                                    )
                                    checkDownloadQueue()
                                }

                                override fun failed(ex: ContentException?) {
                                    notifyFailed(publishedGuid, ex)
                                    // Removing the downloader lets a later request for this GUID
                                    // start a fresh one. The listener list stays, so the same
                                    // listeners receive events from a later download of this GUID.
                                    mDownloadersMap.remove(publishedGuid)
                                    checkDownloadQueue()
                                }
                            })
                        // true means a downloader was created and downloadEdition returned without
                        // throwing.
                        return true
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
            // Only the listener passed to this call hears the exception, not the others subscribed
            // for the GUID.
            listener?.failed(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
        // Also reached when nothing is current but a downloader for this GUID is still registered.
        // No new download starts in that case.
        return false
    }

    protected open fun checkDownloadQueue() {
        try {
            // Cleared before popping so that downloadPublishedEdition takes its start branch
            // instead of queueing the popped edition again.
            mCurrentDownload = null
            if (!mDownloadQueue.isEmpty()) {
                val currentDownload = mDownloadQueue.pop()
                // Passes no listener and isFromReader false, so the edition reaches only listeners
                // already in mDownloadMap for its GUID. If that GUID still has a registered
                // downloader, the call returns false, and the popped edition is dropped while
                // mCurrentDownload stays null.
                downloadPublishedEdition(currentDownload, null, false)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
    }

    /**
     * Listeners are told but kept. The failed callback in downloadPublishedEdition then removes
     * the mDownloadersMap entry.
     */
    override fun notifyFailed(
        publishedGuid: String,
        ex: ContentException?,
    ): Boolean {
        try {
            // Returns true whenever the GUID has an entry, even if its list is empty.
            if (mDownloadMap.containsKey(publishedGuid)) {
                val listeners = mDownloadMap[publishedGuid]
                if (listeners != null) {
                    for (listener in listeners) {
                        listener.failed(ex)
                    }
                }
                //listener list is maintained until download completes
                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
        return false
    }

    /**
     * Called from the downloader's firstStageComplete callback. Listeners stay subscribed for the
     * second stage.
     */
    override fun notifyFirstStateComplete(
        publishedGuid: String,
        publishedEditionContentModel: PublishedEditionContentModel?
    ): Boolean {
        try {
            if (mDownloadMap.containsKey(publishedGuid)) {
                val listeners = mDownloadMap[publishedGuid]
                if (listeners != null) {
                    for (listener in listeners) {
                        listener.firstStageComplete(publishedEditionContentModel)
                    }
                }
                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
        return false
    }

    override fun notifySecondStageComplete(
        publishedGuid: String, publishedEdition: PublishedEdition,
        downloaderType: Class<out IPublishedEditionDownloader>
    ): Boolean {
        try {
            if (mDownloadMap.containsKey(publishedGuid)) {
                val listeners = mDownloadMap[publishedGuid]
                if (listeners != null) {
                    for (listener in listeners) {
                        listener.secondStageComplete(downloaderType)
                    }
                    // The list is cleared after the loop, not during it, so the iteration is not
                    // disturbed. The map key itself is removed further down.
                    listeners.clear() //removes all reference to notified listeners
                }

                // Notify action
                val action = Action(
                    Action.ActionName.DOWNLOAD_EDITION_FINISHED,
                    javaClass.simpleName
                )
                action.addParam(Action.ActionParam.EDITION_GUID, publishedEdition.editionGUID)
                action.addParam(Action.ActionParam.EDITION_NAME, publishedEdition.name)
                action.addParam(
                    Action.ActionParam.DATE,
                    SdkManagerInstance.getInstance()?.formatTimeStampToDate(publishedEdition.date)
                )
                action.addParam(
                    Action.ActionParam.PUBLICATION_GUID,
                    publishedEdition.pubGuid
                )
                action.addParam(
                    Action.ActionParam.APPLICATION_GUID,
                    publishedEdition.applicationGuid
                )
                action.addParam(
                    Action.ActionParam.PUBLISHED_DATE, publishedEdition
                        .datePublished
                )

                action.addParam(
                    Action.ActionParam.PUBLICATION_NAME,
                    mReaderManager.getPublicationNameFromGuid(publishedEdition.publicationGUID)
                )

                // Sent through the SDK manager's reader manager, not mReaderManager, and skipped
                // if any link in that chain is null.
                SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(action)

                // Removing both entries makes isDownloadInProgress(publishedGuid) false and lets
                // the edition be downloaded again.
                mDownloadMap.remove(publishedGuid)
                mDownloadersMap.remove(publishedGuid)
                //save long date
                saveEditionTimeStamp(publishedEdition)
                return true
            } else {
                // Without listeners the downloader is still released and the timestamp still
                // saved, but false is returned.
                mDownloadersMap.remove(publishedGuid)
                saveEditionTimeStamp(publishedEdition)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
        return false
    }

    protected open fun saveEditionTimeStamp(publishedEdition: PublishedEdition) {
        try {
            val context = mReaderManager.applicationContext
            // Timestamps are keyed by editionGUID, not publishedGUID, in a private preferences
            // file. A later download of the same edition overwrites the value.
            val editor = context?.getSharedPreferences(
                "editionDownloadedTimeStamps",
                Context.MODE_PRIVATE
            )?.edit()

            if (editor != null) {
                editor.putLong(
                    publishedEdition.editionGUID, System.currentTimeMillis()
                )
                // commit writes synchronously on the calling thread, and its boolean result is
                // ignored.
                editor.commit()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
    }

    override fun notifyProgressUpdate(
        publishedGuid: String, stageCurrent: Int, stageTotal: Int, current: Int,
        total: Int
    ): Boolean {
        try {
            if (mDownloadMap.containsKey(publishedGuid)) {
                val listeners = mDownloadMap[publishedGuid]
                if (listeners != null) {
                    for (listener in listeners) {
                        listener.progressUpdate(
                            publishedGuid,
                            stageCurrent,
                            stageTotal,
                            current,
                            total
                        )
                    }
                    // Returns true only when a non-null list exists, unlike notifyFailed, which
                    // needs only the key.
                    return true
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
        return false
    }

    override fun notifyDownloadedFileList(
        publishedGuid: String,
        fileList: PublishedEditionContentModel?
    ): Boolean {
        try {
            if (mDownloadMap.containsKey(publishedGuid)) {
                val listeners = mDownloadMap[publishedGuid]
                if (listeners != null) {
                    for (listener in listeners) {
                        // Called from the downloadedFileList callback with the captured
                        // publishedGuid.
                        listener.downloadedFileList(fileList)
                    }
                    return true
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
        return false
    }

    override fun addListener(
        publishedGuid: String,
        listener: IPublishedEditionListener
    ): Boolean {
        try {
            // Example: a first listener for G creates [L1]. Adding L1 again returns false and
            // leaves the map unchanged, and adding L2 gives [L1, L2].
            var listeners = mDownloadMap[publishedGuid]
            if (listeners == null) {
                listeners = ArrayList()
            }
            // The duplicate check uses equals. The list is stored back only when it changed, so a
            // GUID gets an entry only once a listener is actually added.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
                listeners.trimToSize()
                mDownloadMap[publishedGuid] = listeners
                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
        return false
    }

    override fun removeListener(
        publishedGuid: String,
        listener: IPublishedEditionListener
    ): Boolean {
        try {
            if (mDownloadMap.containsKey(publishedGuid)) {
                //listener list is maintained until download completes
                val listeners = mDownloadMap[publishedGuid]
                // The key stays even when the list becomes empty, so isDownloadInProgress still
                // reports the GUID. true is returned whether or not the listener was in the list.
                listeners?.remove(listener)
                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
        return false
    }

    override fun cancelDownload(
        edition: PublishedEdition, sendNotify: Boolean,
        removeListeners: Boolean
    ): Boolean {
        try {
            //Cancel active download
            val publishedGUID = edition.publishedGUID
            if (publishedGUID != null) {
                // Either flag drops every subscribed listener without calling it, so this manager
                // sends them no failed or completion callback afterwards.
                if (sendNotify || removeListeners) {
                    if (mDownloadMap.containsKey(publishedGUID)) {
                        val listeners = mDownloadMap[publishedGUID]
                        listeners?.clear()
                        mDownloadMap.remove(publishedGUID)
                    }
                }

                //Cancel download on downloader
                if (mDownloadersMap.containsKey(publishedGUID)) {
                    val currentDownloader = mDownloadersMap[publishedGUID]
                    // The downloader's entry is removed after cancelDownload, so a fresh request
                    // for this GUID can start a new downloader.
                    currentDownloader?.cancelDownload()
                    mDownloadersMap.remove(publishedGUID)
                }

                if (sendNotify) {
                    val action = Action()
                    action.setName(Action.ActionName.DELETE_EDITION)
                    action.addParam(Action.ActionParam.EDITION_GUID, publishedGUID)
                    action.addParam(Action.ActionParam.EDITION, edition)
                    action.addParam(Action.ActionParam.APPLICATION_GUID, edition.applicationGuid)
                    action.addParam(Action.ActionParam.PUBLISHED_DATE, edition.datePublished)
                    action.addParam(
                        Action.ActionParam.DATE,
                        SdkManagerInstance.getInstance()?.formatTimeStampToDate(edition.date)
                    )
                    // DELETE_EDITION goes through mReaderManager.actionManager, unlike the
                    // finished action, which uses the SDK manager's reader manager.
                    mReaderManager.actionManager?.notify(action)
                }

                //remove download from download que
                val existing = mDownloadQueue.firstOrNull { it.publishedGUID == publishedGUID }
                if (existing != null) {
                    mDownloadQueue.remove(existing)
                }
                // When the cancelled edition is current, checkDownloadQueue clears it and starts
                // the next queued edition. Otherwise mCurrentDownload is cleared only when the
                // queue is empty and its GUID has no registered downloader, so a current download
                // that is still running keeps blocking new starts.
                if (mCurrentDownload?.publishedGUID == edition.publishedGUID) {
                    checkDownloadQueue()
                } else if (mDownloadQueue.isEmpty() && mCurrentDownload?.publishedGUID !in mDownloadersMap) {
                    mCurrentDownload = null
                }
                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
        return false
    }

    override fun setDownloadOnWifiOnly(downloadOnWifiOnly: Boolean) {
        mDownloadOnWifiOnly = downloadOnWifiOnly
    }
}
