package com.sollario.timessdk.sdk.published

import android.content.Context
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.reader_sdk.component.paths.PSPathManager
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.IPublishedEditionListener

/**
 * Downloads one published edition in two stages: the edition itself (it can then be opened), then
 * the files it lists. The download manager makes each one through a public no-argument
 * constructor.
 */
interface IPublishedEditionDownloader {

    fun setDownloadOnWifiOnly(downloadOnWifiOnly: Boolean)

    fun downloadEdition(
        context: Context?,
        publishedEdition: PublishedEdition?,
        contentManager: IContentManager?,
        parserManager: IParserManager?,
        pathManager: PSPathManager?,
        cacheManager: ICacheManager?,
        listener: IPublishedEditionListener
    )

    fun cancelDownload()
}
