/*
 * Builds the archive screen fragment from app configuration and publication data, and reloads it
 * at most once per refresh window. setupArchiveFragment collects the app config flow. On success
 * it records the refresh time and resolves typefaces, either cached in DownloadableFonts or
 * requested one after another. updateArchiveConfig then registers brand colours, works out tab
 * colours and, on the SDK thread manager, collects publications. Each publication success posts a
 * new LiveAppEditionTabArchive to todaysPaperFragment; when that fragment signals ready,
 * buildArchive turns the archive list into PublicationModel entries. The tracking methods send
 * home and archive screen events.
 */
package com.app.parentapp.viewmodels

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.app.parentapp.R
import com.app.parentapp.text.DownloadableFonts
import com.app.parentapp.ui.fragment.LiveAppEditionTabArchive
import com.app.parentapp.usecase.GetKnownAppConfigUseCase
import com.app.parentapp.usecase.GetPublicationsUseCase
import com.sollario.configlib.model.Archive
import com.sollario.livesdk.data.entity.AppConfigEntity
import com.sollario.livesdk.presentation.Resource
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.config.PSConfigGenericReaderSettings
import com.sollario.reader_sdk.component.styling.PSColor
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.component.model.ThumbnailMode
import com.sollario.readerui.fragment.MultiPublicationFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.utilities.ColourUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * timeStampSinceLastRefresh is shared by both flows: config success sets it and publication
 * failures reset it to 0, which decides whether refreshArchiveFragment reloads.
 */
@HiltViewModel
open class EditionsViewModel @Inject constructor(private val getPublicationsUseCase: GetPublicationsUseCase, private val getKnownAppConfigUseCase: GetKnownAppConfigUseCase) : ViewModel() {

    /**
     * Reassigned from R.font.primary on every updateArchiveConfig run; nothing in this class reads
     * it.
     */
    var mPrimaryFont: Typeface? = null

    /**
     * Milliseconds of the last successful config load; 0 means the next refresh always goes
     * through, since now minus 0 exceeds six hours.
     */
    private var timeStampSinceLastRefresh = 0L

    /**
     * Holds null until the first publications success, then is replaced with a new fragment on
     * each later success.
     */
    protected open var _todaysPaperFragment: MutableLiveData<Fragment?> = MutableLiveData(null)
    /**
     * Exposes the same mutable LiveData object rather than a read-only view.
     */
    val todaysPaperFragment: MutableLiveData<Fragment?>
        get() = _todaysPaperFragment


    /**
     * Returns null only for null data; otherwise flattens every archive's items into one list,
     * skipping null archives, null items and items with no GUID. A malformed date selector start
     * date throws ParseException to the caller.
     */
    @Throws(ParseException::class)
    open fun buildArchive(data: List<Archive?>?, saveEditionLastViewedPage: Boolean?, editionDateFormat: String?): ArrayList<PublicationModel>? {
        return if (data != null) {
            val mResult = ArrayList<PublicationModel>()

            for (archive in data) {
                if (archive == null)
                    continue

                // Parses month and year in UTC, so "03/2020" gives the millis of 1 March 2020
                // 00:00 UTC; a null start date leaves the timestamp null.
                val timeStamp = if (archive.dateselectorstartdate != null) SimpleDateFormat("MM/yyyy", Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(archive.dateselectorstartdate!!)?.time else null

                val items = archive.items

                if (items != null)
                    for (item in items) {
                        if (item == null)
                            continue

                        // guid wins over applicationGUID; an item with neither adds no model.
                        val itemGUID: String? = if (item.guid != null) item.guid else item.applicationGUID

                        if (itemGUID != null) {
                            var itemName: String = if (item.name.isNullOrEmpty()) "" else item.name!!

                            // A single-item archive always takes the archive name, even when the
                            // item has its own name: archive "Daily" with one item "Morning"
                            // yields "Daily". An unnamed item in a larger archive also falls back,
                            // possibly to "".
                            if (items.size == 1 || itemName.isNullOrEmpty()) {
                                // Default to archive name
                                var archiveName: String = if (archive.name.isNullOrEmpty()) "" else archive.name!!

                                itemName = archiveName
                            }

                            val hasSupplements = !archive.supplementGroupGuids.isNullOrEmpty()

                            // Unset values default to type "replica" and an archive limit of 30;
                            // thumbnail mode is FLEXIBLE only when isThumbnailFlexible is true,
                            // otherwise null.
                            mResult.add(
                                PublicationModel(
                                    itemGUID,
                                    itemName,
                                    item.type ?: "replica",
                                    archive.archiveLimit ?: 30,
                                    showDatePicker = item.datepicker,
                                    datePickerStartTimestamp = timeStamp,
                                    showTodaysSupplements = hasSupplements,
                                    supplementGroupGuids = archive.supplementGroupGuids,
                                    editionDateFormat = editionDateFormat,
                                    saveEditionLastViewedPage = saveEditionLastViewedPage,
                                    thumbnailMode = if (item.isThumbnailFlexible == true) ThumbnailMode.FLEXIBLE else null
                                )
                            )
                        }
                    }
            }
            mResult
        } else
            null
    }


    /**
     * Reloads only when at least six hours have passed since the last config success: last load at
     * 10:00, a call at 15:59 returns, one at 16:00 reloads.
     */
    fun refreshArchiveFragment(context: Context) {
        if (System.currentTimeMillis() - timeStampSinceLastRefresh <  maximumTimeAllowedBetweenRefresh) return
        setupArchiveFragment(context)
    }

    /**
     * Each call starts a new collection tied to viewModelScope; config failures are swallowed by
     * catch and the Error branch does nothing.
     */
    fun setupArchiveFragment(context: Context) {
        getKnownAppConfigUseCase.invoke().catch { }.onEach { resource ->
            when (resource) {
                is Resource.Success -> {
                    // Set as soon as config arrives, before publications load, so a publications
                    // failure must reset it for the next refresh to run.
                    timeStampSinceLastRefresh = System.currentTimeMillis()

                    val primaryFont: String? = resource.data?.app?.theme?.primaryfont

                    if (primaryFont != null) {
                        // Cached fonts are reused only when all four are present; otherwise the
                        // requests run in sequence, each callback starting the next and storing
                        // its result in the cache.
                        if (DownloadableFonts.primaryTypeface != null && DownloadableFonts.primaryBoldTypeface != null && DownloadableFonts.secondaryTypeface != null && DownloadableFonts.secondaryBoldTypeface != null) {
                            updateArchiveConfig(context, resource.data, DownloadableFonts.primaryTypeface, DownloadableFonts.primaryBoldTypeface, DownloadableFonts.secondaryTypeface, DownloadableFonts.secondaryBoldTypeface)
                        } else {
                            DownloadableFonts.requestFont(context, primaryFont) { primary ->
                                DownloadableFonts.primaryTypeface = primary
                                // The bold variant is requested with the same family name plus a
                                // weight of 700.
                                DownloadableFonts.requestFont (context, "name=${primaryFont}&weight=700") { primaryBold ->
                                    DownloadableFonts.primaryBoldTypeface = primaryBold
                                    val secondaryFont: String? = resource.data?.app?.theme?.secondaryfont

                                    if (secondaryFont != null) {
                                        DownloadableFonts.requestFont(context, secondaryFont) { secondary ->
                                            DownloadableFonts.secondaryTypeface = secondary
                                            DownloadableFonts.requestFont (context, "name=${secondaryFont}&weight=700") { secondaryBold ->
                                                DownloadableFonts.secondaryBoldTypeface = secondaryBold

                                                updateArchiveConfig(
                                                    context,
                                                    resource.data,
                                                    primary,
                                                    primaryBold,
                                                    secondary,
                                                    secondaryBold
                                                )
                                            }
                                        }
                                    } else {
                                        // Without a secondary font only the primary pair is
                                        // passed; both secondary typefaces default to null.
                                        updateArchiveConfig(context, resource.data, primary, primaryBold)
                                    }
                                }
                            }
                        }
                    } else {
                        // No primary font means every typeface argument stays null.
                        updateArchiveConfig(context, resource.data)
                    }
                }
                is Resource.Loading -> { }
                is Resource.Error -> { }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Does nothing beyond loading mPrimaryFont when appConfigEntity is null.
     */
    private fun updateArchiveConfig(context: Context, appConfigEntity: AppConfigEntity?, typeFace: Typeface? = null, selectedTypeface: Typeface? = null, secondaryTypeFace: Typeface? = null, secondarySelectedTypeface: Typeface? = null) {
        mPrimaryFont = context.resources.getFont(R.font.primary)

        appConfigEntity?.let {
            // Defaults are a white container with black text, and black when no brand colour is
            // set.
            var tabContainerColour: String = "#ffffff"
            var tabTextColour: String = "#000000"
            var mBrandColor: String = appConfigEntity.app?.theme?.brandcolor ?: "#000000"

            // Converted before any inversion, so the reader styling keeps the original brand
            // colour even when the tab brand colour becomes white.
            val brandColor = ColourUtils.convertRgbToColour(mBrandColor)

            // Registers "brand" with white for dark style and maps reader_text_primary to it.
            ReaderManagerInstance.getInstance().stylingManager?.apply {
                addColor(
                    PSColor.PSColorBuilder("brand", brandColor)
                        .addDarkStyle(Color.WHITE)
                        .build()
                )
                addColorStyle("reader_text_primary", brandColor, "brand")
            }


            appConfigEntity.app?.theme?.let {
                // Inverted ribbon swaps roles: brand "#c00000" gives container "#c00000", text
                // "#ffffff" and brand colour "#ffffff".
                if (it.useinvertedribboncolors) {
                    tabContainerColour = mBrandColor
                    tabTextColour = "#ffffff"
                    mBrandColor = "#ffffff"
                }
            }

            val threadManagerInstance = PSThreadManager.getInstance()

            // The publications collection is started from inside work submitted to the SDK thread
            // manager.
            threadManagerInstance.submit {

                (SdkManagerInstance.getInstance()?.readerManager?.configManager?.config?.reader?.settings as? PSConfigGenericReaderSettings)?.apply {
                    // Applies only when the reader settings are the generic settings type;
                    // otherwise the cast yields null and nothing changes.
                    navbarOverlayMode = true
                }

                // Both a thrown failure and an Error resource reset the timestamp to 0, so the
                // next refreshArchiveFragment call reloads at once.
                getPublicationsUseCase.invoke().catch { timeStampSinceLastRefresh = 0L }.onEach { resource ->
                    when (resource) {
                        is Resource.Success -> {
                            // LiveData value assignment must happen on the main thread, so
                            // building and publishing the fragment is moved to the UI thread.
                            PSThreadManager.getInstance().submitOnUiThread {
                                _todaysPaperFragment.value = LiveAppEditionTabArchive(
                                    typeFace,
                                    selectedTypeface,
                                    secondaryTypeFace,
                                    secondarySelectedTypeface
                                ).apply {
                                    mApiKey = appConfigEntity.app?.psreaderapikey
                                    brandColour = mBrandColor
                                    this.tabContainerColour = tabContainerColour
                                    this.tabTextColour = tabTextColour
                                    inactiveTabTextColour= tabTextColour
                                    archiveDateAsEditionName = appConfigEntity.app?.archiveDateAsEditionName ?: false
                                    this.useSecondaryFont = appConfigEntity.app?.theme?.ribbontheme?.useSecondaryFont ?: false
                                    // Reads _todaysPaperFragment.value when it fires, not when
                                    // created, so it feeds whichever fragment is current; any
                                    // throwable, including ParseException from buildArchive, is
                                    // only printed.
                                    mReadyListener = {
                                        try {
                                            resource.data?.let {
                                                // One or zero publications hide the tab layout; null
                                                // data leaves it shown.
                                                if (it.size <= 1)
                                                    hideTabLayout()
                                            }

                                            // The publication list is pushed only once the reader
                                            // SDK is initialized; otherwise the fragment keeps no
                                            // list.
                                            if (ReaderManagerInstance.getInstance().isInitialized) {
                                                ReaderManagerInstance.getInstance().configManager.disableNativeShare(false)

                                                (_todaysPaperFragment.value as? MultiPublicationFragment)?.setPublicationsList(
                                                    buildArchive(resource.data,
                                                        appConfigEntity.app?.saveEditionLastViewedPage,
                                                        appConfigEntity.app?.editionArchiveDateFormat))
                                            }
                                        } catch (t: Throwable) {
                                            t.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                        is Resource.Loading -> { }
                        is Resource.Error -> { timeStampSinceLastRefresh = 0L }
                    }
                }.launchIn(viewModelScope)

            }
        }
    }

    /**
     * Sent with empty parameters; skipped silently when the tracking manager is null or not an
     * ISdkTrackingManager.
     */
    fun trackHomeScreenEvent() {
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent("com.sollario.feedEdition.homeScreen", HashMap())
    }

    fun trackArchiveScreenEvent(archive: List<Archive>?) {
        val event = "com.sollario.feedEdition.archiveScreen"
        // The placeholder key is filled with the name getPublicationName derives, which may be "".
        val params = hashMapOf("%PUBLICATION_NAME%" to getPublicationName(archive))

        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(event, params)
    }

    /**
     * Names the first item of the first archive using the same fallback as buildArchive: an empty
     * items list gives "" then the archive name, while null items or a null first archive give "".
     */
    private fun getPublicationName(archive: List<Archive>?): String {
        try {
            if (archive.isNullOrEmpty()) return ""

            val firstArchive = archive.getOrNull(0)
            if (firstArchive == null) return ""

            // Check that the archive has items
            val items = firstArchive.items

            if (items == null) return ""

            val firstItem = if (items.isNotEmpty()) items.getOrNull(0) else null
            var itemName: String = if (items.isEmpty()) "" else firstItem?.name ?: ""

            if (items.size == 1 || itemName.isEmpty()) {
                // Default to archive name
                itemName = firstArchive.name ?: ""
            }
            return itemName
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return ""
    }

    /**
     * Six hours is 21,600,000 ms; as a property initializer it is set at construction, before any
     * refresh check.
     */
    private val maximumTimeAllowedBetweenRefresh = TimeUnit.HOURS.toMillis(6)
}
