/*
 * Keeps the list of downloaded editions for an editions screen and works out the display data for
 * each item. On creation it loads the app config, then queries the reader database for regular
 * editions. Only after that query answers, whether it succeeds or fails, does it query template
 * editions. Both result sets are appended to a StateFlow that observers collect. editionStateMap
 * holds per-guid transient state while deletes run, and the image, title and subtitle helpers read
 * from each PageCollection, using a cache of published editions for templates.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.R
import com.sollario.livesdk.activity.LiveContainerPublishedEditionReaderActivity
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.ui.fragment.LiveContainerReader
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.utilities.Listeners
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The use case supplies the AppConfig that later decides subtitle formatting, so subtitles
 * computed before it returns use the resource date formats.
 */
class EditionsListViewModel(val getAppConfigResponseUseCase: GetAppConfigResponseUseCase) :
    ViewModel() {

    /**
     * Keyed by editionGuid. deleteEdition writes PROCESSING, and the add, remove and failure paths
     * remove the entry again.
     */
    val editionStateMap = HashMap<String, PSEditionManager.PSDownloadState>()

    private val _downloadedItems = ArrayList<PageCollection>()

    /**
     * Every change assigns a new list instead of mutating one in place, so the StateFlow sees a
     * different value and emits it.
     */
    private val _downloadedItemsFlow = MutableStateFlow<List<PageCollection>>(emptyList())
    val downloadedItemsFlow: StateFlow<List<PageCollection>> = _downloadedItemsFlow

    /**
     * Null until getAppConfigResponseUseCase returns. getEditionSubTitle reads it through safe
     * calls, so a missing config only drops the custom output format.
     */
    private var appConfig: AppConfig? = null
    private var archiveDateAsEditionName: Boolean = false
    /**
     * Keyed by editionGuid concatenated with epochPubDate, so guid "g1" with epochPubDate 42 gives
     * key "g142". getImageUrl fills it and deleteEdition removes from it.
     */
    private val _publishedEditions: HashMap<String, PublishedEdition> = HashMap()

    /**
     * Runs in viewModelScope, so the work stops when the ViewModel is cleared. If the config call
     * throws, the database queries are never issued and the list stays empty.
     */
    fun getDownloadedItems() {
        viewModelScope.launch {
            try {
                appConfig = getAppConfigResponseUseCase.invoke()
                // Falls back to false when the config or its app section is null.
                archiveDateAsEditionName = appConfig?.app?.archiveDateAsEditionName ?: false
                // The template-edition query runs only from inside this callback, so templates are
                // listed after regular editions, whether this first query delivers or fails.
                ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(
                    true,
                    object :
                        IContentManager.IContentListListener<List<PageCollection>> {
                        override fun deliverContent(content: List<PageCollection>?) {

                            // A null or empty result adds nothing, but control still goes on to
                            // the template query below.
                            if (content != null && content.isNotEmpty()) {
                                for (collection in content) {
                                    addDownloadedContent(collection)
                                }
                            }

                            // The template query passes null as its first argument and sends its
                            // results to downloadsListener, which appends them after the regular
                            // editions.
                            val contentOptions = ContentOptions()
                            contentOptions.pageType = "template"
                            ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(
                                null,
                                true, downloadsListener, contentOptions
                            )
                        }

                        override fun failed(ex: ContentException?) {
                            val contentOptions = ContentOptions()
                            contentOptions.pageType = "template"
                            ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(
                                null,
                                true, downloadsListener, contentOptions
                            )
                        }
                    }
                )


            } catch (e: Throwable) {
                // Errors are only printed, so observers see the list unchanged rather than an
                // error state.
                e.printStackTrace()
            }


        }


    }

    /**
     * Clears any pending state for the guid, then appends. The plus operator builds a new list, so
     * [A] becomes [A, B].
     */
    fun addDownloadedContent(content: PageCollection) {
        editionStateMap.remove(content.editionGuid)
        _downloadedItemsFlow.value += content
    }

    /**
     * Matches on editionGuid rather than object identity and drops every match. For example, [A,
     * B, A2], where A2 shares A's guid, becomes [B].
     */
    fun removeItem(content: PageCollection) {
        editionStateMap.remove(content.editionGuid)
        val items: MutableList<PageCollection> = mutableListOf()
        items.addAll(_downloadedItemsFlow.value)
        items.removeIf { it.editionGuid == content.editionGuid }

        _downloadedItemsFlow.value = items.toList()
    }

    /**
     * Receives the template-edition query. Failures are ignored, so a failed template query leaves
     * only the regular editions in the list.
     */
    internal val downloadsListener =
        object : IContentManager.IContentListListener<List<PageCollection>> {

            override fun deliverContent(content: List<PageCollection>?) {
                if (content != null) {
                    for (collection in content) {
                        addDownloadedContent(collection)
                    }
                }
            }

            override fun failed(ex: ContentException?) {

            }
        }

    /**
     * Placed after downloadsListener, so that field is already initialised by the time the loading
     * started here reaches the template query.
     */
    init {
        getDownloadedItems()
    }

    /**
     * Templates try the cached or freshly loaded PublishedEdition first. Its imageStr is used if
     * non-empty, otherwise content.image. If neither yields an image, or the item is not a
     * template, an endpoint URL for the "first" page is built from size and lastModified.
     */
    fun getImageUrl(content: PageCollection, size: String): String {

        when (content) {
            is TemplateEdition -> {
                var templateEdition: PublishedEdition?
                var publishedEditionCacheKey =
                    content.editionGuid + content.epochPubDate
                // A cache hit avoids calling loadPublishedEdition again for the same guid and date
                // pair.
                if (_publishedEditions.containsKey(publishedEditionCacheKey)) {
                    templateEdition = _publishedEditions.get(publishedEditionCacheKey)
                } else {
                    templateEdition =
                        SdkManagerInstance.getInstance()?.publishedEditionsManager?.loadPublishedEdition(
                            publishedEditionCacheKey
                        )
                }

                if (templateEdition != null) {
                    // Only non-null results are cached, so an edition that was not found is looked
                    // up again on the next call.
                    _publishedEditions.put(publishedEditionCacheKey, templateEdition)
                }

                val image = templateEdition?.imageStr.takeIf { !it.isNullOrEmpty() } ?: content.image

                if (!image.isNullOrEmpty()) {
                    return image
                }
            }
        }

        return ReaderManagerInstance.getInstance().endpointManager.getImageEndpoint(
            content.editionGuid,
            "first",
            content.publicationId,
            size, content.lastModified
        ).toString()
    }

    /**
     * Templates are first fetched as "template" pages and then deleted through
     * publishedEditionsManager, while regular editions go through editionManager.remove. Both
     * paths end in editionDeleted.
     */
    fun deleteEdition(context: Context, content: PageCollection) {
        try {
            // Marked before the asynchronous delete starts. For template editions, the entry is
            // cleared again if the lookup or the delete fails.
            editionStateMap.put(content.editionGuid, PSEditionManager.PSDownloadState.PROCESSING)

            if (content is TemplateEdition) {
                val publishedEditionCacheKey =
                    content.editionGuid + content.epochPubDate
                if (_publishedEditions.containsKey(publishedEditionCacheKey)) {
                    // Dropping the cached PublishedEdition makes a later getImageUrl for the same
                    // key load it again.
                    _publishedEditions.remove(publishedEditionCacheKey)
                }

                SdkManagerInstance.getInstance()?.readerManager?.contentManager?.getEdition(
                    content.editionGuid,
                    "template",
                    object : IContentManager.IContentListener<PageCollection> {
                        override fun deliverContent(pageCollection: PageCollection?) {
                            if (pageCollection != null) {

                                SdkManagerInstance.getInstance()?.publishedEditionsManager?.deleteEdition(
                                    context,
                                    pageCollection,
                                    object : Listeners.CompleteFailedListener {
                                        override fun complete() {
                                            try {
                                                // Passes the original content rather than the
                                                // fetched pageCollection, so removal uses the guid
                                                // the list actually holds.
                                                editionDeleted(context, content)
                                            } catch (e: Throwable) {
                                                e.printStackTrace()

                                            }
                                        }

                                        override fun failed() {
                                            editionStateMap.remove(content.editionGuid)
                                        }
                                    }
                                )
                            } else {
                                editionStateMap.remove(content.editionGuid)
                            }
                        }

                        override fun failed(ex: ContentException?) {
                            editionStateMap.remove(content.editionGuid)
                        }
                    }
                )
            } else {
                // The delivered PageCollection is forwarded as-is. A null delivery does nothing,
                // because editionDeleted ignores null.
                val contentListener = object : IContentManager.IContentListener<PageCollection> {
                    override fun deliverContent(content: PageCollection?) {
                        editionDeleted(context, content)
                    }

                    override fun failed(ex: ContentException?) {

                    }
                }
                ReaderManagerInstance.getInstance().editionManager.remove(
                    content.editionGuid,
                    contentListener
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Ignores null. Otherwise it records DELETED, calls removeItem, which also removes the guid's
     * map entry, and shows a success toast using the given context.
     */
    fun editionDeleted(context: Context, content: PageCollection?) {
        if (content != null) {
            editionStateMap.remove(content.editionGuid)
            editionStateMap.put(content.editionGuid, PSEditionManager.PSDownloadState.DELETED)
            removeItem(content)
            PSUtils.displayToast(
                context,
                context.getString(R.string.toast_edition_deleted_success),
            )
        }
    }

    /**
     * Returns the first non-empty value among: publicationName (ReaderEdition only), displayName,
     * name, and the date formatted as a short date, or the raw date if no SDK instance exists. If
     * all are empty it returns "". For example, a ReaderEdition with an empty publicationName and
     * displayName "Morning" gives "Morning".
     */
    fun getEditionTitle(content: PageCollection): String {
        val title =
            (content as? ReaderEdition)?.publicationName.takeIf { !it.isNullOrEmpty() }
                ?: content.displayName.takeIf { !it.isNullOrEmpty() }
                ?: content.name.takeIf { !it.isNullOrEmpty() }
                ?: (if (!TextUtils.isEmpty(content.date)) {
                    SdkManagerInstance.getInstance()?.formatTimeStampToShortDate(content.date)
                        ?: content.date
                } else {
                    null
                })
                ?: ""

        return title
    }

    fun getEditionSubTitle(content: PageCollection): String {

        // This branch takes the first non-null value, so an empty displayName is returned as it is
        // rather than skipped.
        if (archiveDateAsEditionName) {
            return content.displayName ?: content.name ?: content.date
        } else if (content is TemplateEdition && !TextUtils.isEmpty(
                content.date
            )
        ) {
            // Template editions with a date skip the resource formats and use the SDK's short
            // date, or the raw date when no SDK instance exists.
            return SdkManagerInstance.getInstance()?.formatTimeStampToShortDate(content.date)
                ?: (content.date ?: "")
        }

        // Regular editions parse their date with the resource input format and print it with the
        // output format. If parsing fails, they retry with a second input format, and only then
        // fall back to the name.
        val editionDate = content.date ?: ""
        if (editionDate.isNotEmpty()) {
            var inputFormatter = SimpleDateFormat(
                ReaderManagerInstance.getInstance().applicationContext.resources.getString(
                    R.string.ps_dateFormat_editions_input
                ),
                Locale.getDefault()
            )
            var outputFormatter = SimpleDateFormat(
                ReaderManagerInstance.getInstance().applicationContext.resources.getString(
                    R.string.ps_dateFormat_editions_output
                ),
                Locale.getDefault()
            )

            // A configured editionArchiveDateFormat replaces the resource output pattern.
            if (appConfig?.app?.editionArchiveDateFormat != null) {
                outputFormatter =
                    SimpleDateFormat(appConfig?.app?.editionArchiveDateFormat, Locale.getDefault())
            }

            try {
                var date = inputFormatter.parse(
                    editionDate.split(" - ")[0].replace(Regex("(\\d)(th|nd|rd|st) "), "$1 ")
                )
                // A null parse result does not try the second format. It falls through to the name
                // fallback at the end.
                if (date != null) {
                    return outputFormatter.format(date)
                }

            } catch (exception: Throwable) {
                // Try the secondary input
                inputFormatter =
                    SimpleDateFormat(
                        ReaderManagerInstance.getInstance()
                            .applicationContext.resources.getString(
                                R.string.ps_dateFormat_editions_inputFormatSecond
                            ), Locale.getDefault()
                    )
                // The second format parses the full, unmodified date string. A null result throws
                // at the non-null assertion and is caught below.
                try {
                    // Parse with the secondary input format
                    val date = inputFormatter.parse(editionDate)
                    return outputFormatter.format(date!!)
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                }
            }
        }

        // Used when there is no date or neither format parses it.
        return content.displayName ?: content.name ?: ""
    }

    /**
     * Both branches render into reader_fragment_target. Templates also set the "template" page
     * type and the live container fragment and activity classes.
     */
    fun loadEdition(context: Context, content: PageCollection) {
        var contentOptions = ContentOptions()
        contentOptions.layoutId = com.sollario.reader_sdk.R.id.reader_fragment_target

        if (content is TemplateEdition) {
            contentOptions.pageType = "template"
            contentOptions.fragmentClass = LiveContainerReader::class.java
            contentOptions.activityClass = LiveContainerPublishedEditionReaderActivity::class.java

            // A ReaderEdition is built from the template's guid, publicationId and url, because
            // the reader is loaded with an edition object here rather than a guid.
            var edition = ReaderEdition()
            edition.id = content.editionGuid
            edition.publicationId = content.publicationId
            edition.url = content.url

            ReaderManagerInstance.getInstance().loadReader(context, edition, contentOptions, object :
                ReaderLoadListener {
                override fun loaded() {
                }

                override fun failed(ex: ContentException?) {
                }
            })
        } else {
            // Regular editions are opened by guid alone, with no load listener.
            ReaderManagerInstance.getInstance()
                .loadReader(context, content.editionGuid, contentOptions, null)
        }
    }

}
