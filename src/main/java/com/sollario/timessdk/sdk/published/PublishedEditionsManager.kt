/*
 * Holds the published editions lists per application GUID and, per published GUID, the editions
 * loaded for finished downloads. downloadPublishedEditions stores a fetched list, then passes the
 * database's edition list to UpdateDownloadedEditionsListener. finishedLoading, reached from
 * loadPublishedEditionContents, gives the caller the list once the application's semaphore permits
 * are used up. downloadPublishedEdition registers the caller's listeners and completions under the
 * published GUID and gives the download manager one DownloadObserver per GUID, which forwards
 * events and clears all three maps at the second stage. Deletion cancels the download, removes the
 * downloaded mark, the time stamp and the folder, and then deletes the stored edition.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context
import com.google.gson.Gson
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.data.model.PublishedEditionsModelItem
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.ITemplateEditionListener
import com.sollario.timessdk.util.PublishedEditionsContentListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.Listeners
import java.io.File
import java.util.concurrent.Semaphore

/**
 * Keeps the published editions lists by application and knows which editions are downloaded: an
 * edition counts as downloaded once its download finished (the download manager's time stamp) and
 * its stored edition loads. Downloads go through the download manager; the callers' listeners are
 * kept here by published guid until the download ends.
 */
open class PublishedEditionsManager(
    val mReaderManager: IReaderManager,
    protected val mDownloadManager: IPublishedEditionsDownloadManager
) : IPublishedEditionsManager {

    /**
     * Source name used in every error this class reports.
     */
    val mTag: String = javaClass.simpleName
    /**
     * Maps a published GUID to the edition loaded for its finished download. A null value reads
     * the same as no entry in isEditionDownloaded, and every use here skips the map if it is null.
     */
    var mDownloadedEditions: HashMap<String, PageCollection?>? = HashMap()
    /**
     * One semaphore per application whose list is being settled. finishedLoading takes a permit
     * for each settled edition and removes the entry when no permits are left.
     */
    val mLoadSemaphore: HashMap<String, Semaphore> = HashMap()
    /**
     * The latest fetched list per application; every non-null fetch replaces it.
     */
    val mPublishedEditions: HashMap<String, PublishedEditionsModel> = HashMap()
    /**
     * The caller's list listener per application, kept so that finishedLoading can reach it after
     * the asynchronous loads.
     */
    protected val mListListeners: HashMap<String, PublishedEditionsListener?> = HashMap()
    /**
     * Listeners, completions and observers below are keyed by published GUID and live until the
     * second stage completes.
     */
    protected val mEditionListeners: HashMap<String, ArrayList<IPublishedEditionListener>> = HashMap()
    protected val mCompletions: HashMap<String, ArrayList<ITemplateEditionListener>> = HashMap()
    protected val mDownloadObservers: HashMap<String, IPublishedEditionListener> = HashMap()
    protected open val mLoader: IPublishedEditionLoader = PublishedEditionLoader()

    override val downloadsManager: IPublishedEditionsDownloadManager?
        get() = mDownloadManager

    /**
     * Merges one application's list, or every list when applicationGuid is null, keeping non-null
     * editions that match editionGuid when one is given. A date with editions X and Y, filtered by
     * X, yields that date with [X], and dates left empty are dropped. Returns null when no list is
     * held, and an empty model when nothing matches.
     */
    override fun getPublishedEditions(applicationGuid: String?, editionGuid: String?): PublishedEditionsModel? {
        val models = if (applicationGuid != null) listOfNotNull(mPublishedEditions[applicationGuid]) else mPublishedEditions.values.toList()
        if (models.isEmpty()) return null
        val result = PublishedEditionsModel()
        for (model in models) {
            for (item in model) {
                val editions = item?.editions?.filter { it != null && (editionGuid == null || it.editionGUID == editionGuid) }
                if (!editions.isNullOrEmpty()) result.add(PublishedEditionsModelItem(item.date, ArrayList(editions)))
            }
        }
        return result
    }

    /**
     * The edition with that edition guid, else the one with that published guid.
     */
    override fun findPublishedEdition(guid: String, editions: PublishedEditionsModel?): PublishedEdition? {
        // With no model given, every held list is searched; a match on edition GUID anywhere wins
        // over a match on published GUID.
        val editions = (editions ?: getPublishedEditions())?.flattenedList ?: return null
        return editions.firstOrNull { it.editionGUID == guid } ?: editions.firstOrNull { it.publishedGUID == guid }
    }

    override fun isEditionDownloaded(publishedGuid: String?): PageCollection? {
        return publishedGuid?.let { mDownloadedEditions?.get(it) }
    }

    /**
     * Holds PublishedEdition JSON keyed by edition GUID plus publication date; null without an
     * application context.
     */
    protected open fun prefs() = mReaderManager.applicationContext?.getSharedPreferences("publishedEditions", Context.MODE_PRIVATE)

    /**
     * The published edition stored under editionGuid + epochPubDate when its edition was loaded.
     */
    override fun loadPublishedEdition(key: String?): PublishedEdition? {
        if (key == null) return null
        return try {
            // A value that Gson cannot parse is reported and gives null, the same as a missing
            // key.
            prefs()?.getString(key, null)?.let { Gson().fromJson(it, PublishedEdition::class.java) }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, mTag, t))
            null
        }
    }

    open fun savePublishedEdition(templateEdition: TemplateEdition?, publishedEdition: PublishedEdition?) {
        if (templateEdition == null || publishedEdition == null) return
        // The key is the edition GUID followed directly by epochPubDate, so each publication date
        // gets its own entry and saving again overwrites it.
        prefs()?.edit()?.putString(templateEdition.editionGuid + templateEdition.epochPubDate, Gson().toJson(publishedEdition))?.apply()
    }

    protected open fun isDownloadFinished(publishedEdition: PublishedEdition): Boolean {
        // A download counts as finished when this file has an entry under the edition GUID;
        // removeDownloaded deletes that entry.
        return mReaderManager.applicationContext?.getSharedPreferences("editionDownloadedTimeStamps", Context.MODE_PRIVATE)
            ?.contains(publishedEdition.editionGUID) == true
    }

    /**
     * Loads the content file of a downloaded edition and hands it to callback. An edition whose
     * download never finished counts as loaded without it.
     */
    open fun loadPublishedEditionContents(item: PublishedEdition, callback: Function1<PublishedEditionContentModel, Unit>, requireDownloaded: Boolean = true) {
        val context = mReaderManager.applicationContext
        // With no context, or when a finished download is required but missing, the edition is
        // settled for its application list at once and callback is never called.
        if (context == null || (requireDownloaded && !isDownloadFinished(item))) {
            item.applicationGuid?.let { finishedLoading(it, mListListeners[it], mPublishedEditions[it]) }
            return
        }
        mLoader.downloadPublishedEditionContentFile(context, null, item, object : PublishedEditionsContentListener {
            override fun publishedEditionContentObtained(publishedEditionContentModel: PublishedEditionContentModel?) {
                // A null content model reaches neither callback nor finishedLoading.
                if (publishedEditionContentModel != null) callback.invoke(publishedEditionContentModel)
            }

            override fun failed(ex: ContentException?) {
                // On failure, a list load still settles the edition. A single load
                // (requireDownloaded false) tells only a DownloadedEditionLoader's completion, so
                // any other callback hears nothing.
                if (requireDownloaded) item.applicationGuid?.let { finishedLoading(it, mListListeners[it], mPublishedEditions[it]) }
                else (callback as? DownloadedEditionLoader)?.completion?.failed(ex)
            }
        }, mReaderManager.contentManager, mReaderManager.parserManager)
    }

    /**
     * One edition of the list is settled; the last one hands the list to the listener.
     */
    open fun finishedLoading(applicationGuid: String, listener: PublishedEditionsListener?, model: PublishedEditionsModel?) {
        // Each call takes one permit, and the call that takes the last one removes the semaphore
        // and delivers the model, so the listener is told once; with 3 permits, the third settled
        // edition delivers. Because the entry is gone after that, later calls return here instead
        // of blocking in acquire.
        val semaphore = mLoadSemaphore[applicationGuid] ?: return
        semaphore.acquire()
        if (semaphore.availablePermits() == 0) {
            mLoadSemaphore.remove(applicationGuid)
            listener?.publishedEditionsObtained(model)
        }
    }

    override fun loadDownloadedPublishedEdition(publishedEdition: PublishedEdition?, completion: ITemplateEditionListener?) {
        if (publishedEdition == null) {
            completion?.failed(ContentException(ContentException.Reason.INVALID_EDITION, mTag))
            return
        }
        // requireDownloaded is false, so the content file is fetched even if no download time
        // stamp exists.
        loadPublishedEditionContents(publishedEdition, DownloadedEditionLoader(publishedEdition, completion, this), false)
    }

    override fun refreshEditionList(applicationGuid: String?, accountGuid: String?, listener: PublishedEditionsListener?, editionGuid: String?): Boolean {
        // Answers from the held list without a request, only when the list contains editionGuid;
        // otherwise returns false.
        val model = applicationGuid?.let { mPublishedEditions[it] } ?: return false
        if (model.flattenedList.none { it.editionGUID == editionGuid }) return false
        listener?.publishedEditionsObtained(model)
        return true
    }

    override fun downloadPublishedEditions(url: String?, accountGuid: String?, applicationGuid: String?,
                                           options: ContentOptions?, listener: PublishedEditionsListener?): Boolean {
        val appGuid = applicationGuid ?: return false
        // Stored before the request so that finishedLoading can reach the caller later.
        mListListeners[appGuid] = listener
        mDownloadManager.setPublishedEditionsListener(appGuid, object : PublishedEditionsListener {
            override fun publishedEditionsObtained(publishedEditionsModel: PublishedEditionsModel?) {
                try {
                    // A null or empty list goes straight to the caller with no database read; a
                    // null list leaves any previous list in place.
                    if (publishedEditionsModel == null || publishedEditionsModel.flattenedList.isEmpty()) {
                        publishedEditionsModel?.let { mPublishedEditions[appGuid] = it }
                        listener?.publishedEditionsObtained(publishedEditionsModel)
                        return
                    }
                    mPublishedEditions[appGuid] = publishedEditionsModel
                    val dbOptions = ContentOptions()
                    dbOptions.pageType = "template"
                    // The template edition list from the database goes to
                    // UpdateDownloadedEditionsListener with the caller's listener and application
                    // GUID.
                    mReaderManager.contentManager.getEditionListFromDb(null, null,
                        UpdateDownloadedEditionsListener(listener, this@PublishedEditionsManager, appGuid), dbOptions)
                } catch (t: Throwable) {
                    val ex = ContentException(ContentException.Reason.EXCEPTION, mTag, t)
                    ReaderManager.reportError(ex)
                    listener?.failed(ex)
                }
            }

            override fun failed(ex: ContentException?) {
                listener?.failed(ex)
            }
        })
        return mDownloadManager.downloadPublishedEditions(url, accountGuid, appGuid, options)
    }

    open fun findPublishedEditionDownloadListener(publishedGuid: String?): List<IPublishedEditionListener>? {
        // Returns a copy, so a listener that removes itself during a callback does not change the
        // list being iterated.
        return publishedGuid?.let { mEditionListeners[it]?.toList() }
    }

    override fun downloadPublishedEdition(publishedEdition: PublishedEdition?, listener: IPublishedEditionListener?,
                                          completion: ITemplateEditionListener?, isFromReader: Boolean): Boolean {
        val guid = publishedEdition?.publishedGUID ?: return false
        // Repeated calls for the same GUID add each listener and completion once and reuse one
        // observer. Without a published GUID this returns false; otherwise it returns the download
        // manager's answer.
        listener?.let { l -> mEditionListeners.getOrPut(guid) { ArrayList() }.let { if (!it.contains(l)) it.add(l) } }
        completion?.let { c -> mCompletions.getOrPut(guid) { ArrayList() }.let { if (!it.contains(c)) it.add(c) } }
        val observer = mDownloadObservers.getOrPut(guid) { DownloadObserver(publishedEdition) }
        return mDownloadManager.downloadPublishedEdition(publishedEdition, observer, isFromReader)
    }

    override fun stopListeningForEditionDownload(publishedEdition: PublishedEdition?, listener: IPublishedEditionListener?, completion: ITemplateEditionListener?) {
        val guid = publishedEdition?.publishedGUID ?: return
        // Only the registrations are removed; the observer and the download carry on.
        listener?.let { mEditionListeners[guid]?.remove(it) }
        completion?.let { mCompletions[guid]?.remove(it) }
    }

    /**
     * Passes the download's events on to the listeners of its published guid; loads the edition at
     * the first stage (for the completions) and marks it downloaded at the second.
     */
    protected open inner class DownloadObserver(private val publishedEdition: PublishedEdition) : IPublishedEditionListener {
        private val guid = publishedEdition.publishedGUID ?: ""
        /**
         * Set at the first stage and reused at the second, so a finished download does not load
         * the edition twice.
         */
        private var loadedEdition: TemplateEdition? = null

        override fun downloadedFileList(fileList: PublishedEditionContentModel?) {
            findPublishedEditionDownloadListener(guid)?.forEach { it.downloadedFileList(fileList) }
        }

        override fun progressUpdate(editionGuid: String?, stageProgress: Int, stageTotal: Int, current: Int, total: Int) {
            findPublishedEditionDownloadListener(guid)?.forEach { it.progressUpdate(editionGuid, stageProgress, stageTotal, current, total) }
        }

        override fun firstStageComplete(publishedEditionContentModel: PublishedEditionContentModel?) {
            // DownloadedEditionLoader is invoked directly with this model, so no content file is
            // fetched again. Completions are copied here, so ones registered later hear only
            // failures from this load.
            val model = publishedEditionContentModel ?: PublishedEditionContentModel()
            val completions = mCompletions[guid]?.toList()
            DownloadedEditionLoader(publishedEdition, FirstStageCompleteListener(this@PublishedEditionsManager, publishedEdition, object : ITemplateEditionListener {
                override fun obtainedTemplateEdition(templateEdition: TemplateEdition?) {
                    loadedEdition = templateEdition
                    completions?.forEach { it.obtainedTemplateEdition(templateEdition) }
                }

                override fun failed(ex: ContentException?) {
                    completions?.forEach { it.failed(ex) }
                }
            }, model), this@PublishedEditionsManager).invoke(model)
        }

        override fun secondStageComplete(downloaderType: Class<out IPublishedEditionDownloader>?) {
            // The types are compared exactly, so only PublishedEditionDownloader or an unknown
            // type marks the edition downloaded; other downloaders still notify listeners and
            // clear the maps.
            if (downloaderType == null || PublishedEditionDownloader::class.java == downloaderType) {
                val edition = loadedEdition
                if (edition != null) {
                    mDownloadedEditions?.put(guid, edition)
                } else {
                    // Without a first-stage edition it is loaded now. The mark appears only when
                    // that load delivers, so isEditionDownloaded may still give null just after
                    // this.
                    loadDownloadedPublishedEdition(publishedEdition, object : ITemplateEditionListener {
                        override fun obtainedTemplateEdition(templateEdition: TemplateEdition?) {
                            mDownloadedEditions?.put(guid, templateEdition)
                        }
                    })
                }
            }
            // Listeners are told before the maps are cleared; a later downloadPublishedEdition for
            // this GUID creates a new observer.
            findPublishedEditionDownloadListener(guid)?.forEach { it.secondStageComplete(downloaderType) }
            mEditionListeners.remove(guid)
            mCompletions.remove(guid)
            mDownloadObservers.remove(guid)
        }

        override fun failed(ex: ContentException?) {
            // A failure leaves listeners, completions and the observer registered; only the second
            // stage clears them.
            findPublishedEditionDownloadListener(guid)?.forEach { it.failed(ex) }
            mCompletions[guid]?.toList()?.forEach { it.failed(ex) }
        }
    }

    /**
     * Deletes a downloaded published edition: its download, its stored edition and its files.
     */
    override fun deleteEdition(context: Context?, publishedGuid: String?, listener: Listeners.CompleteFailedListener?) {
        try {
            // When no held list has the published GUID, the edition loaded for it is deleted by
            // its id instead; with neither, deletion fails.
            val published = publishedGuid?.let { guid -> getPublishedEditions()?.flattenedList?.firstOrNull { it.publishedGUID == guid } }
            if (published == null) {
                val stored = publishedGuid?.let { mDownloadedEditions?.get(it) }
                if (stored != null) deleteEdition(context, stored, listener) else listener?.failed()
                return
            }
            mDownloadManager.cancelDownload(published, false, true)
            // Local state and files go first, then the stored edition, whose result alone decides
            // complete or failed.
            removeDownloaded(published)
            deleteStoredEdition(published.editionGUID, listener)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, mTag, t))
            listener?.failed()
        }
    }

    override fun deleteEdition(context: Context?, edition: PageCollection?, listener: Listeners.CompleteFailedListener?) {
        try {
            if (edition == null) {
                listener?.failed()
                return
            }
            // Every published edition sharing this edition id is cancelled and cleaned up. Loaded
            // editions with that id are then dropped, which also covers ones missing from the held
            // lists.
            getPublishedEditions()?.flattenedList?.filter { it.editionGUID == edition.id }?.forEach {
                mDownloadManager.cancelDownload(it, false, true)
                removeDownloaded(it)
            }
            mDownloadedEditions?.entries?.removeAll { it.value?.id == edition.id }
            deleteStoredEdition(edition.id, listener)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, mTag, t))
            listener?.failed()
        }
    }

    /**
     * Clears the downloaded mark, the finished time stamp and the whole folder that the downloader
     * writes files into.
     */
    protected open fun removeDownloaded(published: PublishedEdition) {
        published.publishedGUID?.let { mDownloadedEditions?.remove(it) }
        mReaderManager.applicationContext?.getSharedPreferences("editionDownloadedTimeStamps", Context.MODE_PRIVATE)
            ?.edit()?.remove(published.editionGUID)?.apply()
        mReaderManager.pathManager?.getPersistentDirFor(published.publicationGUID, published.editionGUID, published.publishedGUID)
            ?.let { File(it).deleteRecursively() }
    }

    protected open fun deleteStoredEdition(editionGuid: String?, listener: Listeners.CompleteFailedListener?) {
        if (editionGuid == null) {
            listener?.failed()
            return
        }
        val options = ContentOptions()
        options.pageType = "template"
        // Success completes whatever the content manager returns.
        mReaderManager.contentManager.deleteEditionsByGuid(listOf(editionGuid), object : IContentManager.IContentListListener<List<PageCollection?>> {
            override fun deliverContent(content: List<PageCollection?>?) {
                listener?.complete()
            }

            override fun failed(ex: ContentException?) {
                listener?.failed()
            }
        }, options)
    }

    override fun setDownloadOnWifiOnly(downloadOnWifiOnly: Boolean) {
        // Both paths that fetch content files get the flag, so list loads and downloads follow it
        // alike.
        mLoader.setDownloadOnWifiOnly(downloadOnWifiOnly)
        mDownloadManager.setDownloadOnWifiOnly(downloadOnWifiOnly)
    }
}
