/*
 * Declares the contract of the SDK's central manager. It covers startup with an application and
 * API key, the configuration and app-rating models, reader preference values, and permission
 * checks for opening and downloading editions. It also covers fetching and parsing edition lists,
 * settings menus, asset selection and timestamp formatting. Implementations expose an
 * IReaderManager and an IPublishedEditionsManager, and createPublishedEditionsManager builds the
 * latter from a reader manager and a download manager. Edition list results are delivered through
 * ListEditionsListener callbacks.
 */
package com.sollario.timessdk.sdk

import android.app.Application
import android.content.Context
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.sollario.configlib.model.AppRatingConfig
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.model.Settings
import com.sollario.configlib.util.CacheKeyListener
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.IConfigMenu
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.timessdk.sdk.published.IPublishedEditionDownloader
import com.sollario.timessdk.sdk.published.IPublishedEditionsDownloadManager
import com.sollario.timessdk.sdk.published.IPublishedEditionsManager
import com.sollario.timessdk.util.ListEditionsListener
import com.sollario.utilities.Listeners

/**
 * Entry point of the SDK: setup, configuration, reader settings and edition list downloads.
 */
interface ISdkManager {

    var isDebugMode: Boolean
    val applicationId: String
    val readerManager: IReaderManager
    val publishedEditionsManager: IPublishedEditionsManager
    val isUsingPublishedEditions: Boolean
    val lowResImagesDefault: Boolean
    val shouldAllowDoubleTapToZoomDefault: Boolean
    val shouldUseFitToWidthDefault: Boolean
    val screenDensityScale: Float
    val downloadWhileReadingDefault: Boolean
    val shouldUsePageBrowserOnLaunchDefault: Boolean
    val promptForDownloadWhileReadingDefault: Boolean
    val placeholderImageUrl: String
    val placeholderImagePath: String
    /**
     * Both downloader types are given as Class objects bound to IPublishedEditionDownloader rather
     * than as instances.
     */
    val readOnTheFlyDownloaderClass: Class<out IPublishedEditionDownloader>
    val publishedDownloaderClass: Class<out IPublishedEditionDownloader>
    val shouldUseDoublePageModeDefault: Boolean
    val currentTextSize: Float
    /**
     * Typed to produce a single TemplateEdition per parse call.
     */
    val listEditionsParser: BasicParser<TemplateEdition>
    val configModel: ConfigModel
    val appRatingConfig: AppRatingConfig

    /**
     * startupListener defaults to null, so startup can run without a callback.
     */
    fun initSdk(application: Application, apiKey: String, startupListener: ReaderManager.StartupListener? = null)

    fun restartApp(context: AppCompatActivity)

    /**
     * Takes the model together with an optional listener that defaults to null.
     */
    fun setConfigModel(configModel: ConfigModel, configListener: ConfigListener? = null)
    fun saveLowResEdition(editionGuid: String)

    /**
     * Both checks take a Context and answer with a plain Boolean.
     */
    fun canOpenEdition(context: Context): Boolean
    fun canDownloadEdition(context: Context): Boolean
    fun shouldPromptForDownloadWhileReading(): Boolean

    fun lowResNotAvailable()
    fun deleteEverything(context: AppCompatActivity, listener: Listeners.CompleteFailedListener?)

    /**
     * The reader manager and download manager are passed in as arguments rather than taken from
     * this interface's properties.
     */
    fun createPublishedEditionsManager(readerManager: IReaderManager,
                                       downloadManager: IPublishedEditionsDownloadManager): IPublishedEditionsManager

    /**
     * Every parameter defaults to null, so the call may be made with no arguments. The Boolean
     * result is returned alongside any listener callback.
     */
    fun downloadListEditions(url: String? = null, cacheBuster: String? = null, editionCount: Int? = null, publicationGuid: String? = null, editionsListener: ListEditionsListener? = null): Boolean

    /**
     * Works on a Feed the caller already holds, instead of fetching one by URL.
     */
    fun parseListEditions(feed: Feed?, guid: String?, editionsListener: ListEditionsListener? = null): Boolean

    /**
     * Both checks take the same IConfigItem and answer separately whether it is active and whether
     * it is enabled.
     */
    fun isSettingActive(configItem: IConfigItem): Boolean
    fun isSettingEnabled(configItem: IConfigItem): Boolean
    fun loadSettings(): Boolean
    /**
     * Returns null as a possible result, so callers must handle a Settings value that yields no
     * menu.
     */
    fun transformSettingsMenu(settings: Settings): IConfigMenu?

    fun updateConfig(applicationGuid: String, cacheKeyUrl: String? = null, configUrl: String? = null, cacheKeyListener: CacheKeyListener? = null, configListener: ConfigListener? = null): Boolean

    fun handleVersionClicked(clicked: View)

    fun shouldUseLowResImages(editionGuid: String): Boolean

    fun shouldDownloadOnWifiOnly(): Boolean

    fun shouldDownloadWhileReading(): Boolean

    fun updateDownloadWhileReading()

    fun shouldAllowDoubleTapToZoom(): Boolean

    /**
     * Given a low-res flag, a full and a small image reference that may both be null, and an
     * edition GUID, it always returns a non-null String.
     */
    fun checkAsset(shouldUseLowRes: Boolean, image: String?, imageSmall: String?, editionGuid: String?): String

    fun shouldPromptForAppRating(): Boolean

    fun shouldUsePageBrowserOnLaunch(): Boolean

    fun shouldDismissLoadingAfterFirstStage(): Boolean

    /**
     * Unlike downloadListEditions, this takes account and application GUIDs and returns nothing.
     * All of its parameters default to null.
     */
    fun downloadPreviewEditions(url: String? = null, cacheBuster: String? = null, editionCount: Int? = null, accountGuid: String? = null, applicationGuid: String? = null, publicationGuid: String? = null, editionsListener: ListEditionsListener? = null)


    /**
     * The result is nullable, and so are the formatting helpers below, which accept either a
     * String or a Long timestamp.
     */
    fun getLogo(templateEdition: TemplateEdition): String?

    fun formatTimeStampToShortDate(input: String): String?
    fun formatTimeStampToDate(input: Long): String?
    fun formatTimeStampToDate(input: String): String?

}
