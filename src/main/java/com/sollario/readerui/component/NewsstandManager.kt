/*
 * Connects a newsstand screen to the reader SDK singleton. makeReady fills ids and the API key
 * from resources, initialises ReaderManagerInstance if needed, registers class overrides and an
 * action observer, then loads config.json before calling the ready callback. downloadPubGroups
 * fetches either a publication-group feed or a single publication. The response handlers parse it,
 * merge it with editions stored in the local database, and build a publication-id map before
 * invoking the publication-groups listener. mPublicationGroup and mPublicationsMap are shared
 * mutable state that handlers replace and edit from worker threads and SDK callbacks. Most methods
 * catch Throwable and pass it to reportError instead of rethrowing.
 */
package com.sollario.readerui.component

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Cache.Entry
import com.sollario.downloads.components.BaseError
import com.sollario.downloads.interfaces.Listeners.DownloadListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.popups.PSPopupContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager.IContentListListener
import com.sollario.reader_sdk.component.content.IContentManager.IContentListener
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.config.PSConfig
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.fragment.reader.PSPopupReader
import com.sollario.readerui.R
import com.sollario.readerui.activity.PSContainerActivity
import com.sollario.readerui.activity.PSSearchActivity
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.component.model.SupplementGroup
import com.sollario.readerui.component.model.ThumbnailMode
import com.sollario.readerui.component.parser.PubGroupParser
import com.sollario.readerui.component.parser.SupplementGroupParser
import com.sollario.utilities.NetworkUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Open so subclasses can override each step. mApplication supplies resources, preferences, the
 * local broadcast manager and the context for SDK downloads.
 */
open class NewsstandManager(protected open val mApplication: Application) {

    companion object {
        /**
         * Intent action for local broadcasts sent by handleReceivedAction for every received SDK
         * action.
         */
        const val LOCAL_NOTIFICATION_CHANNEL = "newsstandManagerNotification"
        /**
         * Extra key under which the received Action object is put on the broadcast intent.
         */
        const val LOCAL_NOTIFICATION_ACTION = "action"

        /**
         * Name of the private SharedPreferences file read by getDownloadsAllowedOnCellularStatus.
         */
        const val SETTINGS_FILE_NAME = "newsstandSettingsFile"
        /**
         * Preference key read and written by makeReady and read by
         * getDownloadsAllowedOnCellularStatus, in two different preference stores.
         */
        const val SETTINGS_ALLOW_CELLULAR = "allowDownloadsOnCellular"
        const val SETTINGS_ALLOW_AUTODOWNLOAD = "allowAutoDownload"

        /**
         * Tag passed into every ContentException this class creates.
         */
        val TAG: String = "PS_NewsstandManager"

        /**
         * These flags live in the companion, so they are shared by every NewsstandManager instance
         * and by any code reading them statically.
         */
        var includeAutoDownloadInSettings: Boolean = false
        var includeDeleteAllInSettings: Boolean = false
        var useNativeAppSettings: Boolean = false
        var useIconInSettings: Boolean = false
        var usePublicationNameInAdapters: Boolean = true
        /**
         * Overwritten from a boolean resource on every makeReady call, together with
         * useFormatDateInLeadEdition.
         */
        var useFormatDateInAdapters: Boolean = true
        var useFormatDateInLeadEdition: Boolean = true
        var includeClearCacheInSettings: Boolean = true
        var defaultThumbnailMode: ThumbnailMode = ThumbnailMode.DEFAULT

        /**
         * Prints the stack trace for any non-null exception, but forwards it to ReaderManager only
         * when the SDK singleton exists. A null argument does nothing at all.
         */
        fun reportError(contentException: ContentException?) {
            contentException?.printStackTrace()

            if (ReaderManagerInstance.getInstance() != null && contentException != null) {
                ReaderManager.reportError(contentException)
            }
        }

    }

    /**
     * Instance settings that callers may set before makeReady. makeReady replaces the three ids
     * below only when they are empty.
     */
    open var saveEditionLastViewedPage: Boolean = true
    open var mApiKey: String? = null
    open var mPublicationGroupId: String? = null
    open var mSinglePublicationId: String? = null
    /**
     * Read by downloadSinglePublication for the edition count and by shouldLoadSupplements and
     * loadSupplements for supplement settings. When it is null, both features are skipped.
     */
    open var mPublicationModel: PublicationModel? = null
    open var showDatePicker: Boolean = false
    open var datePickerStartTimestamp: Long? = null
    open var mEditionDateFormat: String? = null

    /**
     * Replaced as a whole by handlePubGroupResponse and handleSinglePublicationResponse, then
     * mutated in place by the merge methods and updateDownloads.
     */
    open var mPublicationGroup: PublicationGroup? = null
    /**
     * Keyed by lowercased publicationId. A fresh empty map is assigned before each merge chain,
     * and generatePublicationsMap fills it. While it is null, the puts are skipped.
     */
    open var mPublicationsMap: HashMap<String, ReaderEdition>? = null

    /**
     * Kept so onDestroy can remove the same listener instance that setupActionListeners
     * registered.
     */
    protected open var mActionListener: IActionListener? = null
    /**
     * Only one listener of each kind is held. A setter call, including the one inside
     * loadSupplements, replaces the previous listener.
     */
    protected open var mPubGroupsListener: ((PublicationGroup?, HashMap<String, ReaderEdition>?) -> Unit)? = null
    protected open var mUpdatesListener: ((PageCollection?) -> Unit)? = null
    protected open var mSupplementGroupsListener: ((SupplementGroup?) -> Unit)? = null

    /**
     * When isInited is true, or the SDK is already initialised, initBlock runs synchronously.
     * Otherwise it runs later from the SDK init callback. A failed init reaches initBlock with
     * false, which does nothing, so readyListener is not called.
     */
    open fun makeReady(isInited: Boolean, readyListener: (() -> Unit)?) {
        try {
            // Resource values overwrite the companion flags, so they affect every instance, not
            // just this one.
            useFormatDateInLeadEdition = mApplication.resources.getBoolean(R.bool.ps_newsstand_useFormatDateInLeadEdition)
            useFormatDateInAdapters = mApplication.resources.getBoolean(R.bool.ps_newsstand_useFormatDateInAdapters)

            // Empty values, null included, are filled from resources. An id or key set by the
            // caller before makeReady is kept.
            if (TextUtils.isEmpty(mPublicationGroupId)) {
                mPublicationGroupId = mApplication.getString(R.string.config_groupsId)
            }

            if (TextUtils.isEmpty(mSinglePublicationId)) {
                mSinglePublicationId = mApplication.getString(R.string.config_singlePublicationId)
            }

            if (TextUtils.isEmpty(mApiKey)) {
                mApiKey = mApplication.getString(R.string.ps_api_key)
            }

            val initBlock = { success: Boolean ->
                if (success) {
                    try {
                        // If there is no SDK instance or its classManager is null, the whole block
                        // is skipped, including loadConfig. In that case readyListener is never
                        // called.
                        ReaderManagerInstance.getInstance()?.classManager?.apply {
                            savedPopupsClass = PSPopupContainerActivity::class.java
                            popupActivityClass = PSPopupContainerActivity::class.java
                            searchClass = PSSearchActivity::class.java

                            // Reads the stored flag from the SDK user preferences, pushes it into
                            // setDownloadOnWifiOnly, then writes back whatever
                            // isDownloadOnWifiOnly reports, so the preference mirrors the SDK
                            // state.
                            val prefs = ReaderPreferences.getUserPrefs()
                            ReaderManagerInstance.getInstance().setDownloadOnWifiOnly(
                                prefs.getBoolean(SETTINGS_ALLOW_CELLULAR, false)
                            )
                            prefs.edit().putBoolean(
                                SETTINGS_ALLOW_CELLULAR,
                                ReaderManagerInstance.getInstance().isDownloadOnWifiOnly
                            ).apply()

                            // The action observer is registered before the config request, so
                            // download and delete actions are handled even while config.json is
                            // still loading.
                            setupActionListeners()
                            loadConfig(readyListener)
                        }
                    } catch (e: Exception) {
                        // An exception here is only reported, so readyListener is not called on
                        // this path.
                        ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                            internalException = e
                            reportError(this)
                        }
                    }
                }
            }

            // Example: isInited false with an instance that is already initialised takes the else
            // branch and runs initBlock(true) immediately, without calling
            // ReaderManagerInstance.init.
            if (!isInited) {
                if (ReaderManagerInstance.getInstance() == null || !ReaderManagerInstance.getInstance().isInitialized) {
                    // A new NewsstandReaderManager is passed to init together with mApiKey, which
                    // has already been filled from resources if it was empty.
                    ReaderManagerInstance.init(NewsstandReaderManager(mApplication), mApiKey) { success ->
                        initBlock(success)
                    }
                } else {
                    initBlock(true)
                }
            } else {
                initBlock(true)
            }
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Returns false when there is no network. It also returns false when the device is not on
     * Wi-Fi and the SDK is restricted to Wi-Fi. Every other case returns true, including when a
     * Throwable is caught and reported.
     */
    open fun getDownloadsAllowedOnCellularStatus(): Boolean {
        try {
            if (!NetworkUtils.isConnected(mApplication)) {
                return false
            }

            // This reads SETTINGS_FILE_NAME through the Application, not the ReaderPreferences
            // store that makeReady uses.
            var sollarioAppSettingsFile =
                mApplication.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE)

            // Side effect: each status check resets the SDK Wi-Fi-only flag from the stored value
            // before testing it.
            ReaderManagerInstance.getInstance().setDownloadOnWifiOnly(
                sollarioAppSettingsFile.getBoolean(
                    SETTINGS_ALLOW_CELLULAR,
                    false
                )
            )

            // Do not allow downloads off Wi-Fi when downloads are restricted to Wi-Fi
            if (!NetworkUtils.isConnectedWifi(mApplication) && ReaderManagerInstance.getInstance().isDownloadOnWifiOnly) {
                return false
            }
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
        // Example: connected over cellular, stored flag false and isDownloadOnWifiOnly false, so
        // the Wi-Fi check is skipped and true is returned.
        return true
    }

    protected open fun setupActionListeners() {
        try {
            // The lambda ignores handleReceivedAction's boolean result.
            mActionListener = IActionListener { action ->
                handleReceivedAction(action)
            }

            // addObserver and enableObserver both receive the same listener instance that
            // onDestroy later removes.
            ReaderManagerInstance.getInstance()?.actionManager?.addObserver(mActionListener)
            ReaderManagerInstance.getInstance()?.actionManager?.enableObserver(mActionListener)
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Every non-null action is broadcast locally first. Only a finished download or a deleted
     * edition goes on to updateDownloads. Every path returns false, including the early returns
     * inside the lambdas.
     */
    protected open fun handleReceivedAction(action: Action?): Boolean {
        try {
            action?.let {
                // The broadcast goes out before the action name is checked, so receivers on
                // LOCAL_NOTIFICATION_CHANNEL see every action, not only the two handled below.
                LocalBroadcastManager.getInstance(mApplication).sendBroadcast(
                    Intent(LOCAL_NOTIFICATION_CHANNEL).apply {
                        putExtra(LOCAL_NOTIFICATION_ACTION, action)
                    })

                when (action.name) {
                    Action.ActionName.DOWNLOAD_EDITION_FINISHED, Action.ActionName.DELETED_EDITION -> {

                        // If the EDITION param is a ReaderEdition, it updates the cache and
                        // returns. If the param is missing or of another type, the let chain
                        // yields null and control falls to the GUID lookup in the run block.
                        action.params?.get(Action.ActionParam.EDITION)?.let { ed ->
                            (ed as? ReaderEdition)?.let { reFound ->
                                updateDownloads(reFound)
                                return false
                            }
                        } ?: run {
                            // Fallback path: the edition is fetched asynchronously by GUID, so
                            // updateDownloads runs later on the SDK callback and not before this
                            // method returns.
                            action.params?.get(Action.ActionParam.EDITION_GUID)?.let { guid ->
                                if (guid is String) {
                                    ReaderManagerInstance.getInstance()?.contentManager?.getEdition(
                                        guid,
                                        object : IContentListener<PageCollection?> {
                                            override fun deliverContent(content: PageCollection?) {
                                                try {
                                                    // The delivered content may be null or not a
                                                    // ReaderEdition. updateDownloads then skips the
                                                    // merge and only forwards it to the updates
                                                    // listener.
                                                    updateDownloads(content)
                                                } catch (t: Throwable) {
                                                    ContentException(
                                                        ContentException.Reason.EXCEPTION,
                                                        TAG
                                                    ).apply {
                                                        internalException = t
                                                        reportError(this)
                                                    }
                                                }
                                            }

                                            override fun failed(contentException: ContentException?) {
                                                // A failed lookup is only printed, so the updates
                                                // listener is not notified for this action.
                                                contentException?.printStackTrace()
                                            }
                                        })
                                }
                            }
                            return false
                        }

                    }
                    else -> {
                        //Do nothing
                    }
                }
            }

        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
        return false
    }

    /**
     * Finds the cached copy of an incoming edition in one of three places: the main publication,
     * the archive or the magazines. It merges into that copy in place and keeps the copy's own
     * publicationName and date. The updates listener always receives either the cached copy or,
     * when nothing matched, the input unchanged.
     */
    protected open fun updateDownloads(pc: PageCollection?) {
        var updated = pc
        try {
            // Anything that is not a ReaderEdition, null included, skips the merge and goes
            // straight to the listener.
            if (pc is ReaderEdition) {
                var pubIndex = -1
                // publicationId is compared case-insensitively. A match with the main
                // publication's id means the edition belongs to the main title, so it is looked
                // for in the main edition and then the archive. Any other id is looked for in the
                // magazines.
                if (mPublicationGroup?.mMainPublication != null && mPublicationGroup?.mMainPublication?.publicationId?.equals(
                        pc.publicationId,
                        true
                    ) == true
                ) {
                    // Same publication and same editionGuid, compared ignoring case, means the
                    // incoming edition is the main edition itself.
                    if (pc.editionGuid.equals(
                            mPublicationGroup?.mMainPublication?.editionGuid,
                            true
                        )
                    ) {
                        if (mPublicationGroup?.mMainPublication != null) {
                            // Name and date are saved before mergeWith and restored after it, so
                            // whatever mergeWith copies over, the displayed name and date stay the
                            // cached ones.
                            val publicationName =
                                mPublicationGroup?.mMainPublication?.publicationName
                            val date = mPublicationGroup?.mMainPublication?.date
                            mPublicationGroup?.mMainPublication?.mergeWith(pc)
                            mPublicationGroup?.mMainPublication?.publicationName = publicationName
                            mPublicationGroup?.mMainPublication?.date = date
                            mPublicationGroup?.mMainPublication = mPublicationGroup?.mMainPublication
                            updated = mPublicationGroup?.mMainPublication ?: updated
                        }
                    } else {
                        // A case-insensitive editionGuid search. The result is -1 when the archive
                        // is null or nothing matches, and then the incoming edition is forwarded
                        // unmerged.
                        pubIndex =
                            mPublicationGroup?.mArchive?.indexOfFirst {
                                it.editionGuid.equals(
                                    pc.editionGuid,
                                    true
                                )
                            } ?: -1

                        if (pubIndex != -1) {
                            val edLocal = mPublicationGroup?.mArchive?.get(pubIndex)
                            edLocal?.let {
                                pubIndex?.let { pos ->
                                    val publicationName = it.publicationName
                                    val date = it.date
                                    // The same save, merge and restore of name and date as for the
                                    // main publication, applied to the archive entry.
                                    it.mergeWith(pc)
                                    it.publicationName = publicationName
                                    it.date = date
                                    mPublicationGroup?.mArchive?.set(pos, it)
                                    updated = it
                                }
                            }
                        }
                    }
                } else {
                    // Same lookup among the magazines for editions whose publicationId differs
                    // from the main publication's.
                    pubIndex =
                        mPublicationGroup?.mMagazines?.indexOfFirst {
                            it.editionGuid.equals(
                                pc.editionGuid,
                                true
                            )
                        } ?: -1

                    if (pubIndex != -1) {
                        val edLocal = mPublicationGroup?.mMagazines?.get(pubIndex)
                        edLocal?.let {
                            pubIndex?.let { pos ->
                                val publicationName = it.publicationName
                                val date = it.date
                                it.mergeWith(pc)
                                it.publicationName = publicationName
                                it.date = date
                                mPublicationGroup?.mMagazines?.set(pos, it)
                                updated = it
                            }
                        }
                    }
                }
            }

            // Called even when nothing matched. Example: an archive GUID not in the cache leaves
            // updated equal to pc, so the listener gets the incoming object.
            mUpdatesListener?.invoke(updated)
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * readyListener is called after config.json is delivered, after a failure, and after a thrown
     * exception, so makeReady's caller is not blocked by a missing config. If the SDK or its
     * contentManager is null, the request is skipped and readyListener is not called.
     */
    protected open fun loadConfig(readyListener: (() -> Unit)?) {
        try {
            ReaderManagerInstance.getInstance()?.contentManager?.getConfig("config.json",
                (object : IContentListener<PSConfig?> {
                    override fun deliverContent(content: PSConfig?) {
                        if (readyListener != null) {
                            readyListener()
                        }
                    }

                    override fun failed(contentException: ContentException?) {
                        contentException?.printStackTrace()
                        if (readyListener != null) {
                            readyListener()
                        }
                    }
                }))
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
            if (readyListener != null) {
                readyListener()
            }
        }
    }

    /**
     * On the main thread this submits itself to PSThreadManager and returns. The nested call then
     * runs off the main looper and takes the else branch, so it runs only once. A non-empty group
     * id wins over the single publication id. If both are empty, nothing is requested.
     */
    open fun downloadPubGroups(timestamp: Long? = null) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                PSThreadManager.getInstance().submit(Runnable {
                    try {
                        downloadPubGroups(timestamp)
                    } catch (t: Throwable) {
                        ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                            internalException = t
                            reportError(this)
                        }
                    }
                })
            } else {
                if (!TextUtils.isEmpty(mPublicationGroupId)) {
                    val downloadListener = object : DownloadListener {
                        // Only the cache entry is used. handlePubGroupResponse decodes its bytes
                        // and does the parsing and merging.
                        override fun onSuccess(location: String?, offline: Boolean, entry: Entry?) {
                            try {
                                handlePubGroupResponse(location, entry)
                            } catch (t: Throwable) {
                                ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                                    internalException = t
                                    reportError(this)
                                }
                            }
                        }

                        override fun onAddedToDownloadQueue() {
                            // Do nothing
                        }

                        // The BaseError is not attached to the reported exception. No listener is
                        // notified, so the publication-groups listener stays silent on a download
                        // failure.
                        override fun onFailure(id: String?, error: BaseError?) {
                            ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                                reportError(this)
                            }
                        }
                    }

                    // The options, including the cache strategy, are passed to the downloads
                    // manager along with the URL.
                    val options = ContentOptions()
                    options.cacheStrategy = "prefer_network"
                    // The endpoint template comes from resources. Both placeholders are plain
                    // string replacements, and the group id is already known to be non-empty here.
                    var apiUrl = mApplication.getString(R.string.urls_endPoints_pubGroups)
                        .replace("{{GROUPS_ID}}", mPublicationGroupId ?: "")
                        .replace(
                            "{{TIME_ZONE_ID}}",
                            mApplication.getString(R.string.config_timeZoneId)
                        )

                    ReaderManagerInstance.getInstance()?.downloadsManager?.download(
                        mApplication,
                        apiUrl,
                        options,
                        downloadListener
                    )

                } else if (!TextUtils.isEmpty(mSinglePublicationId)) {
                    // Only this path uses timestamp. The group feed request ignores it.
                    downloadSinglePublication(timestamp)
                }
            }
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Uses the same main-thread hop as downloadPubGroups. An empty or null GUID sends no request,
     * so no supplements listener is called.
     */
    open fun downloadSupplements(supplementGroupGuid: String?) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                PSThreadManager.getInstance().submit(Runnable {
                    try {
                        downloadSupplements(supplementGroupGuid)
                    } catch (t: Throwable) {
                        ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                            internalException = t
                            reportError(this)
                        }
                    }
                })
            } else {
                if (!TextUtils.isEmpty(supplementGroupGuid)) {
                    val listener = object : IContentListener<Feed?> {
                        override fun deliverContent(feed: Feed?) {
                            try {
                                handleSupplementResponse(feed)
                            } catch (t: Throwable) {
                                ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                                    internalException = t
                                    reportError(this)
                                }
                            }
                        }

                        // Reports the SDK exception when there is one, otherwise a generic
                        // EXCEPTION with no cause.
                        override fun failed(contentException: ContentException?) {
                            contentException?.let {
                                reportError(it)
                            } ?: ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                                reportError(this)
                            }
                        }
                    }

                    val options = ContentOptions()
                    options.cacheStrategy = "prefer_network"
                    // Calendar.getInstance uses the device default time zone, while Locale.ENGLISH
                    // fixes the name. Example: on a Tuesday this gives "tuesday" whatever the
                    // device language is.
                    val currentDay =
                        Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH)?.lowercase()
                        ?: ""

                    // Both placeholders are replaced in the supplements-for-day template. The GUID
                    // is already known to be non-empty here.
                    val apiUrl = mApplication.getString(R.string.urls_endPoints_supplementGroupsForDay)
                        .replace("{{GROUPS_ID}}", supplementGroupGuid ?: "")
                        .replace("{{DAY}}", currentDay)

                    ReaderManagerInstance.getInstance()?.contentManager?.getFeed(
                        apiUrl,
                        options,
                        listener
                    )
                }
            }
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Parses the feed content as a supplement group off the main thread. Database copies are
     * merged in, the result is stored on the current publication group, and the supplements
     * listener is invoked. An empty or null feed, or a failed parse, does nothing and the listener
     * is not called.
     */
    protected open fun handleSupplementResponse(feed: Feed?) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                PSThreadManager.getInstance().submit(Runnable {
                    try {
                        handleSupplementResponse(feed)
                    } catch (t: Throwable) {
                        ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                            internalException = t
                            reportError(this)
                        }
                    }
                })
            } else {
                val json = feed?.content
                if (json != null && json.isNotEmpty()) {
                    val parser = SupplementGroupParser()

                    // parser.mResult is read right after this call, so the code relies on parse
                    // filling the parser before it returns.
                    ReaderManagerInstance.getInstance()?.parserManager?.parse(
                        parser,
                        json,
                        null
                    )

                    if (parser.mResult != null) {
                        val parsedSupplements = parser.mResult?.supplements

                        // The merge is asynchronous. The assignment and the listener call run
                        // inside its callback, on whichever thread delivers the last database
                        // result.
                        if (parsedSupplements != null) {
                            // Merge with database data before assigning
                            mergeSupplementsFromDatabase(parsedSupplements) { mergedSupplements ->
                                mPublicationGroup?.mSupplements = mergedSupplements
                                if (mSupplementGroupsListener != null) {
                                    mSupplementGroupsListener?.invoke(parser.mResult)
                                }
                            }
                        } else {
                            // Here parsedSupplements is null, so the group's supplements are
                            // cleared and the listener still receives the parsed result.
                            mPublicationGroup?.mSupplements = parsedSupplements
                            if (mSupplementGroupsListener != null) {
                                mSupplementGroupsListener?.invoke(parser.mResult)
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Requests one publication by mSinglePublicationId, optionally limited to a month and to the
     * model's maximum edition count. The response goes to handleSinglePublicationResponse.
     */
    protected open fun downloadSinglePublication(timestamp: Long? = null) {
        try {
            val options = ContentOptions()
            options.cacheStrategy = "prefer_network"
            options.uniqueId = mSinglePublicationId

            if (timestamp != null) {
                // The month is formatted as MM-yyyy in UTC. Example: timestamp 0 gives "01-1970",
                // and a timestamp late on the last day of a month in a zone east of UTC can still
                // fall in that month.
                options.date = SimpleDateFormat(
                    "MM-yyyy",
                    Locale.ENGLISH
                ).run {
                    timeZone = TimeZone.getTimeZone("UTC")
                    format(Date(timestamp))
                }
            }

            // Without a model, count is left at its ContentOptions default.
            mPublicationModel?.let { model ->
                options.count = model.maximumEditionCount
            }

            ReaderManagerInstance.getInstance()?.contentManager?.getPublication(
                options,
                object : IContentListener<ReaderPublication> {
                    override fun deliverContent(readerPublication: ReaderPublication?) {
                        try {
                            handleSinglePublicationResponse(readerPublication)
                        } catch (t: Throwable) {
                            ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                                internalException = t
                                reportError(this)
                            }
                        }
                    }

                    // The failure is only printed. No listener is invoked, so a failed single
                    // publication request leaves the UI waiting on the publication-groups
                    // listener.
                    override fun failed(contentException: ContentException?) {
                        contentException?.let {
                            try {

                                it.printStackTrace()

                            } catch (t: Throwable) {
                                ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                                    internalException = t
                                    reportError(this)
                                }
                            }
                        }
                    }
                })

        } catch (t: Throwable) {
            ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                internalException = t
                reportError(this)
            }
        }
    }

    /**
     * Builds a new PublicationGroup from a single publication. The first edition becomes
     * mMainPublication, and the whole edition list becomes the archive, so the main edition also
     * sits at archive index 0. With null or no editions, the existing state is left untouched.
     */
    protected open fun handleSinglePublicationResponse(readerPublication: ReaderPublication?) {
        readerPublication?.let { rp ->
            try {

                if (rp.getEditions() != null && !rp.getEditions().isEmpty()) {

                    mPublicationGroup = PublicationGroup()
                    if (rp.getEditions() != null && !rp.getEditions().isEmpty()) {
                        mPublicationGroup?.mMainPublication = rp.getEditions()[0]
                    }

                    // Only an ArrayList is kept. Any other List implementation is replaced by an
                    // empty archive.
                    val archive = (rp.editions as? ArrayList<ReaderEdition>) ?: ArrayList()

                    // When supplements are enabled, the archive is applied only after
                    // loadSupplements calls back, which happens once the supplements listener
                    // fires.
                    if (shouldLoadSupplements()) {
                        loadSupplements(archive) { finalArchive ->
                            mPublicationGroup?.mArchive = finalArchive
                            // A fresh map is assigned before updateArchive, whose last step
                            // generatePublicationsMap fills it and notifies the groups listener.
                            // Here the archive is passed as its own localContents, so each entry
                            // is merged with itself.
                            mPublicationsMap = HashMap()
                            updateArchive(finalArchive)
                        }
                    } else {
                        mPublicationGroup?.mArchive = archive
                        mPublicationsMap = HashMap()
                        updateArchive(archive)
                    }
                }

            } catch (t: Throwable) {
                ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                    internalException = t
                    reportError(this)
                }
            }
        }
    }

    /**
     * Decodes the cached bytes as UTF-8, as Kotlin's String(ByteArray) does, and parses them as a
     * publication group. It then queries the database for the magazines' editions and continues in
     * updatePublicationGroups. Main-thread calls are reposted to PSThreadManager first.
     */
    protected open fun handlePubGroupResponse(location: String?, entry: Entry?) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                PSThreadManager.getInstance().submit(Runnable {
                    try {
                        handlePubGroupResponse(location, entry)
                    } catch (t: Throwable) {
                        ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                            internalException = t
                            reportError(this)
                        }
                    }
                })
            } else {
                val json = entry?.data?.let { String(it) }
                if (json != null && json.isNotEmpty()) {
                    val parser = PubGroupParser()

                    ReaderManagerInstance.getInstance()?.parserManager?.parse(
                        parser,
                        json,
                        null
                    )

                    // State is replaced only when parsing produced a result. The map is recreated
                    // here so later puts do not mix with the previous group's entries.
                    if (parser.mResult != null) {
                        mPublicationsMap = HashMap<String, ReaderEdition>()
                        mPublicationGroup = parser.mResult

                        // The list is null when the group has no magazines, and it is passed to
                        // the database query as it is.
                        val ids =
                            mPublicationGroup?.mMagazines?.map { it.editionGuid }?.toList()
                        ReaderManagerInstance.getInstance()?.contentManager?.getEditionListFromDb(
                            ids,
                            object : IContentListListener<List<PageCollection?>> {
                                override fun deliverContent(localContents: List<PageCollection?>?) {
                                    try {
                                        // Continues the chain: merge magazines, then look up the
                                        // archive and main edition, then build the map and notify.
                                        updatePublicationGroups(localContents)
                                    } catch (t: Throwable) {
                                        ContentException(
                                            ContentException.Reason.EXCEPTION,
                                            TAG
                                        ).apply {
                                            internalException = t
                                            reportError(this)
                                        }
                                    }
                                }

                                // On a database failure the listener still receives the parsed
                                // group, unmerged, with the freshly created and still empty map.
                                override fun failed(contentException: ContentException?) {
                                    try {
                                        contentException?.printStackTrace()
                                        if (mPubGroupsListener != null) {
                                            mPubGroupsListener?.invoke(
                                                mPublicationGroup,
                                                mPublicationsMap
                                            )
                                        }
                                    } catch (t: Throwable) {
                                        ContentException(
                                            ContentException.Reason.EXCEPTION,
                                            TAG
                                        ).apply {
                                            internalException = t
                                            reportError(this)
                                        }
                                    }
                                }
                            })
                    }
                }
            }
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Runs in two stages. First each magazine is replaced by its matching database edition,
     * carrying the server's date and name. Then the archive and main edition GUIDs are looked up
     * in the database, continuing to updateArchive, or straight to generatePublicationsMap when
     * there is nothing to look up.
     */
    protected open fun updatePublicationGroups(localContents: List<PageCollection?>?) {
        try {
            //Map data from database
            localContents?.let { editions ->
                if (editions.isNotEmpty()) {
                    var mContentEditions = ArrayList<ReaderEdition>()
                    mPublicationGroup?.mMagazines?.let { eds ->
                        eds.forEach { incoming ->
                            var found = false
                            // Every matching local edition is appended, so two database rows with
                            // the same GUID produce two entries for one magazine.
                            editions.forEach { local ->
                                if (local is ReaderEdition && incoming.editionGuid.equals(
                                        local.editionGuid,
                                        true
                                    )
                                ) {
                                    // mergeEditions copies the incoming non-empty date and name
                                    // onto the local object and returns that object. The list
                                    // therefore holds the database instance, and the same instance
                                    // is written back by updateEdition.
                                    mContentEditions.add(mergeEditions(local, incoming))
                                    found = true
                                    //Save the merged edition back to the database
                                    ReaderManagerInstance.getInstance()?.contentManager?.updateEdition(
                                        local,
                                        null
                                    )
                                }
                            }

                            // A magazine without a database match keeps the server object.
                            if (!found) {
                                //This edition was not found in database use the original
                                mContentEditions.add(incoming)
                            }
                        }
                        mContentEditions.trimToSize()
                    }

                    // The list is empty only when mMagazines was null or empty, and the existing
                    // magazines are left as they were.
                    if (mContentEditions.size > 0) {
                        //Only replace the magazines when the merged list is not empty
                        mPublicationGroup?.mMagazines = mContentEditions
                    }
                }
            }


            //See if we have any archives that need to be mapped in the database
            var scanForDbData = mPublicationGroup?.mArchive?.map { it.editionGuid }?.toMutableList()
            // The main edition's GUID is appended after the archive GUIDs. It can appear twice
            // when the main edition is also in the archive.
            mPublicationGroup?.mMainPublication?.let { main ->
                var mainEditionGuid = main.editionGuid
                if (mainEditionGuid != null) {
                    scanForDbData?.add(mainEditionGuid)
                }
            }

            // A null or empty list skips the database and builds the map from the current group
            // directly.
            if (scanForDbData?.isNotEmpty() == true) {
                //Scan local database for more matches
                ReaderManagerInstance.getInstance()?.contentManager?.getEditionListFromDb(
                    scanForDbData,
                    object : IContentListListener<List<PageCollection?>> {
                        // Merged archive results go through updateArchive, which ends in
                        // generatePublicationsMap and the listener call.
                        override fun deliverContent(localContents: List<PageCollection?>?) {
                            try {
                                updateArchive(localContents)
                            } catch (t: Throwable) {
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    TAG
                                ).apply {
                                    internalException = t
                                    reportError(this)
                                }
                            }
                        }

                        override fun failed(contentException: ContentException?) {
                            try {
                                contentException?.printStackTrace()
                                // Even on a failed lookup the map is built and the listener is
                                // notified with the unmerged archive.
                                generatePublicationsMap()
                            } catch (t: Throwable) {
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    TAG
                                ).apply {
                                    internalException = t
                                    reportError(this)
                                }
                            }
                        }

                    }
                )

            } else {
                generatePublicationsMap()
            }

        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Merges database editions into the main edition and the archive, then always rebuilds the map
     * and notifies the listener, even when localContents is null.
     */
    protected open fun updateArchive(localContents: List<PageCollection?>?) {
        try {
            localContents?.let { editions ->

                mPublicationGroup?.mMainPublication?.let { incoming ->
                    var main: ReaderEdition? = null
                    // The loop runs over every element, but the main == null check stops any
                    // further merge after the first GUID match.
                    editions.forEach { content ->
                        // Only the first matching edition is merged into the main publication
                        if (main == null && content is ReaderEdition && content.editionGuid.equals(
                                incoming.editionGuid,
                                true
                            )
                        ) {
                            main = mergeEditions(content, incoming)

                        }
                    }
                    // Without a match, the server main edition stays in place.
                    main?.let { mainFound ->
                        mPublicationGroup?.mMainPublication = mainFound
                    }
                }

                var mContentEditions = ArrayList<ReaderEdition>()
                mPublicationGroup?.mArchive?.let { eds ->

                    eds.forEach { incoming ->
                        var found = false
                        // As with the magazines, each matching database row adds one entry for
                        // this archive edition.
                        editions.forEach { content ->
                            if (content is ReaderEdition && content.editionGuid.equals(
                                    incoming.editionGuid,
                                    true
                                )
                            ) {
                                mContentEditions.add(mergeEditions(content, incoming))
                                found = true
                            }
                        }

                        if (!found) {
                            //This edition was not found in database use the original
                            mContentEditions.add(incoming)
                        }
                    }
                    mContentEditions.trimToSize()
                }

                // The list is empty only when the archive was null or empty, and the current
                // archive is kept in that case.
                if (mContentEditions.size > 0) {
                    //Only replace the archive when the merged list is not empty
                    mPublicationGroup?.mArchive = mContentEditions
                }
            }
            generatePublicationsMap()
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * associateBy keeps the last magazine for each lowercased publicationId. The main edition is
     * put first, and putAll then overwrites it when a magazine shares its id. Example: main "ABC"
     * and magazine "abc" leave only the magazine under "abc". If the map is null, nothing is put,
     * but the listener still fires.
     */
    protected open fun generatePublicationsMap() {
        val magazinesById = mPublicationGroup?.mMagazines?.associateBy({ it.publicationId.lowercase() }, { it })

        try {
            mPublicationGroup?.mMainPublication?.let { main ->
                mPublicationsMap?.put(
                    (main.publicationId).lowercase(),
                    main
                )
            }
            magazinesById?.let { magazines ->
                mPublicationsMap?.putAll(magazines)
            }

            if (mPubGroupsListener != null) {
                mPubGroupsListener?.invoke(mPublicationGroup, mPublicationsMap)
            }
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Copies a non-empty date and publicationName from readerEdition onto pageCollection, mutates
     * it and returns it. Example: an incoming empty date leaves the local date as it was, while a
     * non-empty name replaces the local name.
     */
    open fun mergeEditions(
        pageCollection: ReaderEdition,
        readerEdition: ReaderEdition
    ): ReaderEdition {
        try {
            readerEdition.date?.let { date ->
                if (!TextUtils.isEmpty(date)) {
                    pageCollection.date = date
                }
            }
            readerEdition.publicationName?.let { publicationName ->
                if (!TextUtils.isEmpty(publicationName)) {
                    pageCollection.publicationName = publicationName
                }
            }
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
        return pageCollection
    }

    /**
     * Replaces any previous groups listener. It is invoked from worker and callback threads, not
     * necessarily the main thread.
     */
    open fun setPublicationGroupsListener(function: ((PublicationGroup?, HashMap<String, ReaderEdition>?) -> Unit)?) {
        mPubGroupsListener = function
    }

    /**
     * Receives the merged edition from updateDownloads after a download finishes or an edition is
     * deleted.
     */
    open fun setUpdatesListener(function: ((PageCollection?) -> Unit)?) {
        mUpdatesListener = function
    }

    /**
     * loadSupplements also calls this setter, so a caller's supplements listener is replaced while
     * supplements load for a single publication.
     */
    open fun setSupplementsListener(function: ((SupplementGroup?) -> Unit)?) {
        mSupplementGroupsListener = function
    }

    /**
     * Opens an edition in the reader fragment target, or opens a popup page by its edition GUID. A
     * null edition does nothing, and finishedListener is called after both a successful load and a
     * failed one.
     */
    open fun loadEdition(activity: Activity, edition: ReaderEdition?, finishedListener: (() -> Unit)? = null, page: BaseReaderPage? = null) {
        edition?.let { ed ->
            try {
                val options = ContentOptions()
                options.layoutId = R.id.reader_fragment_target

                // pageId and pageNum are set only when a page is given. Without a page the reader
                // uses its default start position.
                page?.let {
                    options.pageId = page.pageId
                    options.pageNum = page.pageNum
                }

                var loadListener = object : ReaderLoadListener {
                    override fun loaded() {
                        finishedListener?.invoke()
                    }

                    override fun failed(contentException: ContentException?) {
                        contentException?.printStackTrace()
                        finishedListener?.invoke()
                    }
                }
                options.lastModified = edition.lastModified

                // The popups class is set on the shared classManager before every load, overriding
                // any value set elsewhere.
                ReaderManagerInstance.getInstance()?.getClassManager()?.setPopupsClass(PSPopupReader::class.java)

                // Only a page whose type is exactly "popup" takes the popup path. That path loads
                // by the page's editionGuid rather than by the edition object.
                if (page != null && page.pageType == "popup") {
                    options.pageType = page.pageType
                    options.activityClass = PSPopupContainerActivity::class.java
                    options.fragmentClass = ReaderManagerInstance.getInstance()?.getClassManager()?.getPopupsClass()
                    options.wasLoadedFromReader = false
                    ReaderManagerInstance.getInstance()?.loadReader(activity, page.editionGuid, options, loadListener)
                } else {
                    ReaderManagerInstance.getInstance()?.loadReader(activity, edition, options, loadListener)
                }
            } catch (t: Throwable) {
                reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
            }
        }
    }

    /**
     * Starts the container activity with a title and a fragment key that the container reads. A
     * caught Throwable is only reported.
     */
    open fun openSettings(source: Activity?) {
        try {
            val settingsIntent = Intent(source, PSContainerActivity::class.java).apply {
                putExtra("activityTitle", source?.getString(R.string.ps_settings_title))
                putExtra("fragmentToContain", "settings")
            }
            source?.startActivity(settingsIntent)
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Not wrapped in a try block, and it removes the same listener instance that
     * setupActionListeners added.
     */
    fun onDestroy() {
        ReaderManagerInstance.getInstance()
            ?.actionManager?.removeObserver(mActionListener)
    }

    /**
     * True only when the model enables today's supplements and lists at least one group GUID. A
     * null model yields false.
     */
    private fun shouldLoadSupplements(): Boolean {
        return mPublicationModel?.showTodaysSupplements == true &&
                !mPublicationModel?.supplementGroupGuids.isNullOrEmpty()
    }

    /**
     * Uses only the first supplement group GUID. It starts the download and installs a supplements
     * listener that calls back with baseArchive unchanged. With no GUID or on an exception, the
     * callback runs immediately.
     */
    private fun loadSupplements(baseArchive: ArrayList<ReaderEdition>, callback: (ArrayList<ReaderEdition>) -> Unit) {
        try {
            val supplementGroupGuid = mPublicationModel?.supplementGroupGuids?.firstOrNull()

            if (!supplementGroupGuid.isNullOrEmpty()) {
                downloadSupplements(supplementGroupGuid)
                // This replaces any supplements listener set by a caller, and the supplementGroup
                // passed to it is not used.
                setSupplementsListener { supplementGroup ->
                    try {
                        callback(baseArchive)
                    } catch (t: Throwable) {
                        reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
                        callback(baseArchive)
                    }
                }


            } else {
                callback(baseArchive)
            }
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
            callback(baseArchive)
        }
    }

    /**
     * Asks the database for each parsed supplement. Results are stored by index so the original
     * order survives out-of-order callbacks, and the callback fires once, when the last reply
     * arrives. Example: with 3 supplements, replies in order 2, 0, 1 still produce [0, 1, 2].
     */
    private fun mergeSupplementsFromDatabase(parsedSupplements: ArrayList<ReaderEdition>, callback: (ArrayList<ReaderEdition>) -> Unit) {
        try {
            val finalSupplements = arrayOfNulls<ReaderEdition?>(parsedSupplements.size)
            var completed = 0
            val total = parsedSupplements.size

            // With zero supplements the counter could never reach total, so the callback is
            // invoked at once with an empty list.
            if (total == 0) {
                callback(ArrayList())
                return
            }

            parsedSupplements.forEachIndexed { index, parsedSupplement ->
                ReaderManagerInstance.getInstance()?.contentManager?.apply {
                    getEdition(parsedSupplement.editionGuid,
                        object : IContentListener<PageCollection?> {
                            override fun deliverContent(dbContent: PageCollection?) {
                                // The lock on finalSupplements guards the counter and the slot
                                // writes, because callbacks can arrive on different threads.
                                synchronized(finalSupplements) {
                                    // The database copy wins when it is a ReaderEdition. Otherwise
                                    // the parsed supplement is kept.
                                    finalSupplements[index] = (dbContent as? ReaderEdition) ?: parsedSupplement
                                    completed++
                                    if (completed == total) {
                                        // All slots are filled by this point, so filterNotNull
                                        // only converts the array to a non-null list.
                                        callback(ArrayList(finalSupplements.filterNotNull()))
                                    }
                                }
                            }

                            override fun failed(contentException: ContentException?) {
                                synchronized(finalSupplements) {
                                    // A failed lookup counts as completed with the parsed
                                    // supplement, so one failure does not stop the callback.
                                    finalSupplements[index] = parsedSupplement
                                    completed++
                                    if (completed == total) {
                                        callback(ArrayList(finalSupplements.filterNotNull()))
                                    }
                                }
                            }
                        })
                }
            }
        } catch (t: Throwable) {
            reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
            // On an exception the parsed list is passed back unmerged.
            callback(parsedSupplements)
        }
    }
}
