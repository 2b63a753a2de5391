/*
 * Drives a podcast episode list screen. It collects a use-case flow of Resource values for one
 * podcast and marks episodes whose enclosure URL matches a stored download. The result is
 * published through LiveData, and errors also go out as one-off snackbar events on a SharedFlow.
 * Download and delete requests check connectivity and the Wi-Fi-only setting, show snackbars, and
 * hand work to the SDK and the downloads DAO. The downloads and downloadUrls fields are filled
 * only in checkForDownloadedPodcasts, so isDownloaded needs a processed Success first. appConfig
 * is set by getConfig and read by hasAccess and sharePodcast.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import android.os.Environment
import androidx.compose.material3.SnackbarHostState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.util.Log
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.entity.DownloadEntity
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.managers.download.DownloadItem
import com.sollario.livesdk.managers.download.DownloadStatus
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.screens.play.MediaItems
import com.sollario.livesdk.screens.podcast.PodcastListState
import com.sollario.livesdk.screens.podcast.PodcastWithEpisodes
import com.sollario.livesdk.singltons.ShareSingleton
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetPodcastEpisodesForPodcastUseCase
import com.sollario.livesdk.usecases.UpdateDownloadPodcastEpisodesList
import com.sollario.livesdk.util.tracking.LiveAppPropertyLabel
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.utilities.NetworkUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PodcastListViewModel constructor(
    private val getPodcastEpisodesForPodcastUseCase: GetPodcastEpisodesForPodcastUseCase,
    private val updateDownloadPodcastEpisodesList: UpdateDownloadPodcastEpisodesList,
    val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
) : ViewModel() {

    /**
     * Stays null until getConfig finishes; hasAccess treats a null config as no paywall for every
     * type.
     */
    var appConfig: AppConfig? = null
    private val _podcastListState = MutableLiveData(PodcastListState())
    val podcastListState: LiveData<PodcastListState> = _podcastListState
    /**
     * Created with no replay and no buffer, so an event emitted while nothing collects is dropped
     * rather than kept for a later subscriber.
     */
    private val _sharedFlow = MutableSharedFlow<ScreenEvents>()
    val sharedFlow: SharedFlow<ScreenEvents> = _sharedFlow.asSharedFlow()

    /**
     * Snapshot of every download row, replaced on each checkForDownloadedPodcasts run and passed
     * on by isDownloaded.
     */
    private lateinit var downloads: List<DownloadEntity>
    /**
     * Only non-null download URLs; each episode's enclosure is looked up here to decide whether it
     * counts as downloaded.
     */
    private lateinit var downloadUrls: Set<String>
    /**
     * Holds the running collection so that the next getPodcastEpisodes call can cancel it.
     */
    private var episodesJob: Job? = null

    /**
     * Suspends until the use case returns; sharePodcast requires this to have set appConfig first.
     */
    suspend fun getConfig() {
        appConfig = getAppConfigResponseUseCase.invoke()
    }

    fun getPodcastEpisodes(podcastId: Long) {
        // Each call starts another collection in viewModelScope and cancels the earlier one.
        episodesJob?.cancel()
        episodesJob = getPodcastEpisodesForPodcastUseCase.invoke(podcastId = podcastId).onEach { resource ->
            when (resource) {
                is Resource.Loading -> {
                    _podcastListState.value = PodcastListState(true)
                }

                is Resource.Error -> {
                    val loading = PodcastListState(error = resource.message ?: "Something went wrong")
                    _podcastListState.value = loading
                    // Emitting happens in its own coroutine so the flow collection in onEach is
                    // not held up while the event is delivered.
                    viewModelScope.launch {
                        _sharedFlow.emit(ScreenEvents.ShowSnackbar(resource.message ?: "An unexpected Error Happened"))
                    }
                }

                is Resource.Success -> {
                    // The data may be null; checkForDownloadedPodcasts turns that into an empty
                    // episode list.
                    checkForDownloadedPodcasts(resource.data)
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Reloads all downloads from the DAO on the IO dispatcher, splits off the id-0 header entry
     * and marks matching episodes in place. For entries with ids 0, 11 and 12, where only 12's
     * enclosure is a stored download URL, the state gets the header title, episodes 11 and 12 both
     * titled with it, and 12 set to DOWNLOAD_FINISHED.
     */
    private fun checkForDownloadedPodcasts(podcasts: List<PodcastEpisode>?) {
        viewModelScope.launch(Dispatchers.IO) {
            downloads = SollaRioSdk.sollaRioSdkContainer.downloadsDao.getAllDownloads()
            // The entry with episodeId 0 carries the podcast's own details
            val podcastInfo = podcasts?.find { it.episodeId == 0.toLong() }?.title ?: ""
            val podcastSubHeading = podcasts?.find { it.episodeId == 0.toLong() }?.description ?: ""
            val podcastImage = podcasts?.find { it.episodeId == 0.toLong() }?.imageUrl ?: ""
            // Removes the header entry so it never shows as an episode; a null input yields an
            // empty list.
            val filteredPodcasts = podcasts?.filter { it.episodeId != 0.toLong() } ?: listOf()
            downloadUrls = downloads.mapNotNull { it.downloadUrl }.toSet()
            filteredPodcasts.forEach {
                it.podcastTitle = podcastInfo
                // Only ever raises the status to finished; an episode with no matching URL keeps
                // whatever status it already had.
                if(downloadUrls.contains(it.enclosure)) it.downloadStatus = DownloadStatus.DOWNLOAD_FINISHED
            }
            // LiveData.value may only be set on the main thread, hence the switch back from IO.
            withContext(Dispatchers.Main) {
                _podcastListState.value = PodcastListState(
                    podcast = PodcastWithEpisodes(
                        podcastInfo,
                        podcastSubHeading,
                        podcastImage,
                        filteredPodcasts
                    ))
            }
        }
    }

    fun downloadPodCast(
        context: Context,
        item: PodcastEpisode,
        name: String,
        snackbarHostState: SnackbarHostState
    ) {
        // With no SDK instance the setting defaults to true, so downloads then need Wi-Fi.
        val isDownloadWifiOnly =
            SdkManagerInstance.getInstance()?.shouldDownloadOnWifiOnly() ?: true
        // Uses the SDK's application context when available and falls back to the caller's
        // context.
        val wifiAvailable = SdkManagerInstance.getInstance()?.readerManager?.applicationContext?.let { NetworkUtils.isConnectedWifi(it) } ?: NetworkUtils.isConnectedWifi(context)
        val networkAvailable = SdkManagerInstance.getInstance()?.readerManager?.applicationContext?.let { NetworkUtils.isConnected(it) } ?: NetworkUtils.isConnected(context)
        if(networkAvailable){
            // For example, on mobile data with Wi-Fi-only on, the disabled message shows; with it
            // off, the download starts.
            if (isDownloadWifiOnly && !wifiAvailable) {
                // These snackbars run in a standalone main-thread scope, not tied to the
                // ViewModel's lifetime.
                CoroutineScope(Dispatchers.Main).launch {
                    snackbarHostState.showSnackbar(   context.getString(R.string.error_download_disabled),"OK")
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    snackbarHostState.showSnackbar(    TranslateString.getTranslation(context.getString(R.string.ps_downloading_podcast)))
                }

                val downloadItem = DownloadItem(
                    url = item.enclosure,
                    title = item.title,
                    description = item.description + "[Author: $name]",
                    contentId = item.episodeId.toString(),
                    metadata = hashMapOf(
                        "time" to item.time,
                        "date" to item.formattedDate,
                        "imageUrl" to item.imageUrl,
                        "type" to "audio_podcast",
                        "publishDateTime" to item.publishDate,
                        "episodeShareLink" to item.episodeShareLink,
                        "podcastTitle" to name,
                        "category" to(item.podcastTitle.ifEmpty {
                            name
                        })
                    )
                )
                // Set before copying so the copy passed to the use case already carries
                // DOWNLOAD_STARTED.
                item.downloadStatus = DownloadStatus.DOWNLOAD_STARTED
                // The list update and the SDK download request run as two separate coroutines with
                // no ordering between them.
                viewModelScope.launch {
                    updateDownloadPodcastEpisodesList(item.copy())
                }
                viewModelScope.launch {
                    SollaRioSdk.downloadButtonPressed(downloadItem)
                }
            }
        }else {
            CoroutineScope(Dispatchers.Main).launch {
                snackbarHostState.showSnackbar(   context.getString(R.string.error_download_notConnected),"OK")
            }
        }
    }

    /**
     * Deletes every download row whose URL equals the episode's enclosure, then removes the stored
     * file for each one, resolved under the external storage root from the row's uri.
     */
    fun deleteItemDownload(
        context: Context,
        item: PodcastEpisode,
        name: String,
        snackbarHostState: SnackbarHostState
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            snackbarHostState.showSnackbar(TranslateString.getTranslation(context.getString(R.string.ps_deletiing_podcast)))
        }

        viewModelScope.launch(Dispatchers.IO) {
            val downloadsDao = SollaRioSdk.sollaRioSdkContainer.downloadsDao
            val itemsToDelete = downloadsDao.getAllDownloads().filter { it.downloadUrl == item.enclosure }
            itemsToDelete.forEach { entity ->
                downloadsDao.delete(entity)
                entity.uri?.let { fileUrl ->
                    val ret: File =
                        File(Environment.getExternalStorageDirectory(), fileUrl)
                    // The status is reset only when a file was actually found and deleted; the
                    // LiveData state is not republished here.
                    if (ret.isFile) {
                        ret.delete()
                        item.downloadStatus = DownloadStatus.NOT_DOWNLOADED
                    }
                }
            }
        }


    }

    /**
     * Changes the matching episode in the current state, republishes it, and then reruns the
     * download check on a list rebuilt from that state.
     */
    fun updateDownload(item: PodcastEpisode, downloadStatus: DownloadStatus) {
        val podcastsInfo = podcastListState.value
        podcastsInfo?.podcast?.episodes?.find { it.episodeId == item.episodeId }?.downloadStatus = downloadStatus
        // Reassigns the same instance; LiveData still notifies observers on every setValue.
        _podcastListState.value = podcastsInfo
        // Prepends an id-0 entry built from the podcast header so checkForDownloadedPodcasts can
        // split title, description and image back out.
        checkForDownloadedPodcasts(ArrayList<PodcastEpisode>().apply {
            podcastsInfo?.podcast?.let { podcast ->
                add(PodcastEpisode(
                    episodeId = 0L,
                    title = podcast.title,
                    description = podcast.description,
                    imageUrl = podcast.imageUrl
                ))
            }
            podcastsInfo?.podcast?.episodes?.let { addAll(it) }
        })
    }

    /**
     * Returns true only when the security manager reports no "App" access and the config's paywall
     * flag for this type is true. A missing manager counts as no access, and a missing config or
     * flag counts as false. For example, no access plus podcastspaywall = true gives true for
     * PODCAST.
     */
    fun hasAccess(type: MediaItems): Boolean{
        val accessText = ReaderManagerInstance.getInstance()?.securityManager?.hasAccess("App",  "",  "") ?: false
        val typeText = when(type){
            MediaItems.PUZZLE -> appConfig?.subscriptions?.puzzlespaywall
            MediaItems.PODCAST -> appConfig?.subscriptions?.podcastspaywall
            MediaItems.VIDEO, MediaItems.WEBVIEW  -> appConfig?.subscriptions?.videospaywall
        }
        return !accessText && typeText == true
    }

     fun printFilesAndFolders(downloadPath:String?, context: Context) {
        // substringAfter returns the whole string when the files directory path is not found, so
        // that full path is then resolved under filesDir.
        val relativePath = downloadPath?.substringAfter(context.filesDir.absolutePath)
        if (relativePath != null) {
            val directory = File(context.filesDir, relativePath)

            if (directory.exists() && directory.isDirectory) {
                directory.listFiles()?.forEach { file ->
                    Log.d("FilesAndFolders", file.absolutePath)
                }
            } else {
                Log.d("FilesAndFolders", "Directory does not exist or is not a directory: ${directory.absolutePath}")
            }
        }else{
            Log.d("FilesAndFolders", "Relative path is null")
        }
    }

    fun isDownloaded(downloadURL: String, context: Context): String? {
        // Reads the snapshot taken by the last checkForDownloadedPodcasts run, so it reflects
        // downloads as of that run.
        return SollaRioSdk.isFileDownloaded(downloadURL, context, downloads)
    }

    /**
     * The screen name is used as the event name; nothing is sent when there is no tracking manager
     * of the ISdkTrackingManager type.
     */
    fun trackOpeningTab(podcastTitle: String, screenName: String) {
        val propertyList = hashMapOf(
            LiveAppPropertyLabel.PODCAST_EPISODE_TITLE to podcastTitle
        )
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            screenName,
            propertyList
        )
    }

    fun sharePodcast(context: Context, episode: PodcastEpisode){
        trackPodcastShare(episode)
        ShareSingleton.instance
            .sharePodcast(context = context, appConfig = appConfig!!, episode = episode)
    }

    /**
     * The URL property uses the episode share link when it is non-empty and the enclosure URL
     * otherwise.
     */
    fun trackPodcastShare(episode: PodcastEpisode){
        val propertyList = hashMapOf(
            LiveAppPropertyLabel.PODCAST_TILE to episode.podcastTitle,
            LiveAppPropertyLabel.PODCAST_EPISODE_TITLE to episode.title,
            LiveAppPropertyLabel.PODCAST_PUB_DATE to episode.publishDate,
            "%URL%" to if (episode.episodeShareLink.isNotEmpty()) episode.episodeShareLink else episode.enclosure
        )

        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)
            ?.trackEvent("com.sollario.articleSDK.podcastShare", propertyList)
    }
}
