package com.sollario.timessdk.sdk.published

import android.content.Context
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.ITemplateEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.Listeners

/**
 * The published editions of each application: their lists, which of them are downloaded, and
 * their downloads, loading and deletion.
 */
interface IPublishedEditionsManager {

    val downloadsManager: IPublishedEditionsDownloadManager?

    /**
     * The last list obtained for the application (every application when null), or only the
     * editions with the given edition guid.
     */
    fun getPublishedEditions(applicationGuid: String? = null, editionGuid: String? = null): PublishedEditionsModel?

    /** The edition with this edition or published guid, in the given list or else the last list obtained. */
    fun findPublishedEdition(guid: String, editions: PublishedEditionsModel? = null): PublishedEdition?

    /**
     * The stored edition of a downloaded published edition, or null when it is not downloaded.
     */
    fun isEditionDownloaded(publishedGuid: String?): PageCollection?

    fun loadPublishedEdition(key: String?): PublishedEdition?

    fun loadDownloadedPublishedEdition(publishedEdition: PublishedEdition?, completion: ITemplateEditionListener?)

    /**
     * Hands the stored list of the application to the listener when it holds the edition guid;
     * false (nothing handed on) otherwise.
     */
    fun refreshEditionList(applicationGuid: String?, accountGuid: String?, listener: PublishedEditionsListener?, editionGuid: String?): Boolean

    fun downloadPublishedEditions(url: String? = null, accountGuid: String? = null, applicationGuid: String? = null,
                                  options: ContentOptions? = null, listener: PublishedEditionsListener? = null): Boolean

    fun downloadPublishedEdition(publishedEdition: PublishedEdition?, listener: IPublishedEditionListener? = null,
                                 completion: ITemplateEditionListener? = null, isFromReader: Boolean = false): Boolean

    fun stopListeningForEditionDownload(publishedEdition: PublishedEdition?, listener: IPublishedEditionListener?, completion: ITemplateEditionListener?)

    fun deleteEdition(context: Context?, publishedGuid: String?, listener: Listeners.CompleteFailedListener?)

    fun deleteEdition(context: Context?, edition: PageCollection?, listener: Listeners.CompleteFailedListener?)

    fun setDownloadOnWifiOnly(downloadOnWifiOnly: Boolean)
}
