/*
 * Loads one podcast episode from the local database, marks whether it is already downloaded, and
 * publishes it through LiveData for the viewer screen. It also starts and deletes downloads,
 * resolves downloaded files and sends tracking events for opening and sharing. Callers set
 * episodeId before getPodcastEpisode, which collects a database flow in viewModelScope and builds
 * a PodcastEpisode on each success. It hands that episode to a background check that loads the
 * download rows into the shared downloads list and republishes the episode on the main thread.
 * isDownloaded reads that same list, so it finds nothing until the check has run.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.entity.DownloadEntity
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.managers.download.DownloadItem
import com.sollario.livesdk.managers.download.DownloadStatus
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.singltons.ShareSingleton
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetPodcastEpisodeFromDBUseCase
import com.sollario.livesdk.util.tracking.LiveAppPropertyLabel
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.utilities.NetworkUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Receives both use cases through its constructor: the episode use case supplies a flow keyed by
 * episodeId, and the config use case is called only from getConfig.
 */
class PodcastViewerScreenViewModel(
    private val getPodcastEpisodeFromDBUseCase: GetPodcastEpisodeFromDBUseCase,
    val getAppConfigResponseUseCase: GetAppConfigResponseUseCase
) : ViewModel() {

    /**
     * Read when getPodcastEpisode is called and copied into each built episode, so it must be
     * assigned before that call; changing it afterwards does not restart a flow that is already
     * running.
     */
    var episodeId: Long = 99L
    /**
     * Null until getConfig completes; sharePodcast passes whatever value it holds at that moment,
     * null included.
     */
    var appConfig: AppConfig? = null

    /**
     * Assigned only inside checkForDownloadedPodcasts on the IO dispatcher and read on the main
     * thread by isDownloaded. Until then it is empty, so no episode counts as downloaded.
     */
    @Volatile
    private var downloads: List<DownloadEntity> = emptyList()

    /**
     * Written through value, which LiveData requires on the main thread; the flow collected in
     * viewModelScope and the withContext(Dispatchers.Main) block both meet that requirement.
     */
    private var _podcastEpisode = MutableLiveData<PodcastEpisode>()
    val podcastEpisode: LiveData<PodcastEpisode> get() = _podcastEpisode

    /**
     * Suspends until the use case returns, so a share started before this finishes still sees the
     * previous appConfig.
     */
    suspend fun getConfig() {
        appConfig = getAppConfigResponseUseCase.invoke()
    }

    /**
     * Every Success emission rebuilds the episode, while Loading and Error leave the last
     * published value in place. Collection lasts as long as viewModelScope, and a second call adds
     * a second collector.
     */
    fun getPodcastEpisode(podcastTitle: String){

        getPodcastEpisodeFromDBUseCase.invoke(episodeId)
            .onEach { resource ->
                when (resource) {
                    is Resource.Loading -> {
                    }

                    is Resource.Success -> {
                        // Convert DB episode to Model and check if downloaded
                        var episodes = PodcastEpisode().apply {
                            this.episodeId = this@PodcastViewerScreenViewModel.episodeId
                            // Unlike the other fields this has no empty fallback, so a null date
                            // becomes the text "null".
                            this.formattedDate = resource.data?.formattedDate.toString()
                            this.time = resource.data?.time ?: ""
                            this.title = resource.data?.title ?: ""
                            this.publishDate = resource.data?.publishDate ?: ""
                            this.imageUrl = resource.data?.imageUrl ?: ""
                            this.description = resource.data?.description ?: ""
                            this.enclosure = resource.data?.enclosure ?: ""
                            this.guid = resource.data?.guid ?: ""
                            this.episodeShareLink = resource.data?.episodeShareLink ?: ""
                            // Taken from the caller rather than the database row, and also used as
                            // the tracked podcast title.
                            this.podcastTitle = podcastTitle
                        }
                        // The check runs in the background and mutates this same object, so
                        // downloadStatus can change after the value below is published; the check
                        // then publishes it again.
                        checkForDownloadedPodcasts(listOf(episodes))
                        _podcastEpisode.value = episodes
                        // Runs after the value is set, because trackPodcastInfoScreen reads the
                        // episode title, date and URL from podcastEpisode.value.
                        trackPodcastInfoScreen(podcastTitle, "com.sollario.articleSDK.podcastInfoOpen")
                    }

                    is Resource.Error -> {
                    }

                }
            }.launchIn(viewModelScope)

    }

    /**
     * Matches episodes to download rows by comparing each enclosure with a stored downloadUrl.
     * Only matches are changed, so an episode without a match keeps its earlier downloadStatus. A
     * null list still refreshes downloads but publishes nothing.
     */
    private fun checkForDownloadedPodcasts(epidsodesFiltered: List<PodcastEpisode>?) {
        viewModelScope.launch(Dispatchers.IO) {

            // Replaces the whole list instead of changing it in place, so isDownloaded on the main
            // thread sees either the old list or the new one; the volatile field makes the new
            // reference visible there.
            downloads = SollaRioSdk.sollaRioSdkContainer.downloadsDao.getAllDownloads()
            epidsodesFiltered?.let {
                // Example: rows with URLs "u1" and "u2" give the set {u1, u2}; an episode whose
                // enclosure is "u2" is marked finished, and one with "u3" is left as it was.
                val setEps = downloads.map { download -> download.downloadUrl }.toHashSet()

                episodes@ for (episode in it) {
                    if (setEps.contains(episode.enclosure)) {
                        episode.downloadStatus = DownloadStatus.DOWNLOAD_FINISHED
                        continue@episodes
                    }
                }
            }

            withContext(Dispatchers.Main) {
                // The LiveData holds one episode, so only the first is republished; it is the same
                // object already published, re-emitted so observers pick up the changed status.
                epidsodesFiltered?.firstOrNull()?.let { _podcastEpisode.value = it }
            }

        }

    }

    /**
     * Decides from connectivity and the wifi-only preference whether to start the download. Each
     * outcome shows its snackbar in its own main-thread coroutine, and both refusals return before
     * a DownloadItem is built.
     */
    fun downloadPodCast(context: Context, item: PodcastEpisode, name: String, snackbarHostState: SnackbarHostState) {

        // Defaults to true, meaning wifi-only, when the SDK manager is unavailable. With false the
        // download proceeds on any connection; with true it proceeds only on wifi.
        val networkPreference =
            SdkManagerInstance.getInstance()?.shouldDownloadOnWifiOnly()
                ?: true

        // The reader manager's application context is preferred, and the passed context is only
        // the fallback.
        val wifiConnected =
            NetworkUtils.isConnectedWifi(SdkManagerInstance.getInstance()?.readerManager?.applicationContext ?: context)

        // First check internet
        if (!NetworkUtils.isConnected(
                SdkManagerInstance.getInstance()?.readerManager?.applicationContext ?: context
            )
        ) {
            // This message is shown untranslated, while the downloading and deleting messages go
            // through TranslateString.
            CoroutineScope(Dispatchers.Main).launch {
                val message = context.getString(R.string.error_download_notConnected)
                snackbarHostState.showSnackbar(message, "OK")
            }

            return

        } else {
            // Now check if connect to wifi if so continue with download, else check network preferences
            if (!networkPreference || wifiConnected) {

                CoroutineScope(Dispatchers.Main).launch {

                    val message = context.getString(R.string.ps_downloading_podcast)
                    val translatedMessage = TranslateString.getTranslation(
                        message
                    )
                    snackbarHostState.showSnackbar(
                        translatedMessage
                    )
                }

            }else{

                // Reached only when wifi-only is on and wifi is not connected, for example on a
                // mobile connection.
                CoroutineScope(Dispatchers.Main).launch {
                    val message = context.getString(R.string.error_download_disabled)
                    snackbarHostState.showSnackbar(
                        message,
                        "OK"
                    )

                }

                return

            }

        }

        // Example: podcastTitle "" with name "Daily" gives category "Daily"; a non-empty
        // podcastTitle is used as it is.
        val category = item.podcastTitle.ifEmpty { name }

        // The description gets an author suffix, so "Intro" with name "Daily" becomes
        // "Intro[Author: Daily]"; the map's podcastTitle entry is name, not item.podcastTitle.
        val downloadObject = DownloadItem(
            item.enclosure,
            item.title, item.description + "[Author: " + name + "]",
            item.episodeId.toString(),
            "",
            hashMapOf(
                Pair("type", "audio_podcast"),
                Pair("time", item.time),
                Pair("date", item.formattedDate),
                Pair("imageUrl", item.imageUrl),
                Pair("publishDateTime", item.publishDate),
                Pair("episodeShareLink", item.episodeShareLink),
                Pair("podcastTitle", name),
                Pair("category", category)
            )
        )

        viewModelScope.launch {
        }

        viewModelScope.launch {
            // Only queues the download; downloadStatus changes here only when updateDownload is
            // called.
            SollaRioSdk.downloadButtonPressed(downloadObject)
        }

    }

    // Updates the episode's download status and republishes it
    fun updateDownload(
        item: PodcastEpisode,
        downloadStatus: DownloadStatus
    ) {
        item.downloadStatus = downloadStatus
        // Whatever item is passed becomes the published episode, and the call must be made on the
        // main thread.
        _podcastEpisode.value = item
    }

    /**
     * The snackbar is shown at once, alongside the deletion rather than after it. Every row whose
     * downloadUrl equals the enclosure is removed, duplicates included.
     */
    fun deleteItemDownload(context: Context, item: PodcastEpisode, name: String, snackbarHostState: SnackbarHostState) {
        CoroutineScope(Dispatchers.Main).launch {

            val message = context.getString(R.string.ps_deletiing_podcast)
            val translatedMessage = TranslateString.getTranslation(
                message
            )
            snackbarHostState.showSnackbar(
                translatedMessage
            )
        }

        viewModelScope.launch(Dispatchers.IO) {

            val downloadDAO =
                SollaRioSdk.sollaRioSdkContainer.downloadsDao
            var itemsDeleted = downloadDAO.getAllDownloads().filter { it.downloadUrl == item.enclosure }

            val iterator = itemsDeleted.iterator()
            iterator.forEach {
                downloadDAO.delete(
                    it
                )
                // The stored uri is appended as a name inside the audio_podcast folder; for
                // example, "a.mp3" gives filesDir/audio_podcast/a.mp3.
                val podcastStr = context.filesDir.absolutePath + "/audio_podcast/" + it.uri
                val podcastDir = File(podcastStr)
                // Only a regular file is removed; a missing path or a folder of that name is left
                // alone.
                if (podcastDir.exists() && podcastDir.isFile()) {
                    podcastDir.delete()
                }

            }

        }
    }

    /**
     * Reads only the cached list and never queries the database, so the answer depends on the last
     * checkForDownloadedPodcasts run. It returns the path for the first matching row whose file
     * exists. After a deletion the row can remain in the list, but the file check then makes this
     * return null.
     */
    fun isDownloaded(
        downloadURL: String,
        context: Context
    ): String? {
        downloads.let {
            if (it.isNotEmpty()) {
                for (download in it) {
                    if (download.downloadUrl == downloadURL) {
                        // Stored paths may use the /data/data/ form while filesDir reports
                        // /data/user/0/, so the prefix is rewritten before being cut off. Example:
                        // "/data/data/p/files/audio_podcast/a.mp3" becomes
                        // "/data/user/0/p/files/audio_podcast/a.mp3", and then "a.mp3", which is
                        // resolved under filesDir/audio_podcast; a bare name, as SollaRioSdk's
                        // download stores it, is resolved there as it is.
                        val partialPathDownloadFile = download.uri?.replace("/data/data/", "/data/user/0/")

                        // substringAfter returns the whole string when the prefix is absent, which
                        // is how a bare name passes through unchanged.
                        val pathToFindFile =
                            partialPathDownloadFile?.substringAfter(context.filesDir.absolutePath + "/audio_podcast/")

                        var potentialFile = pathToFindFile?.let { File(File(context.filesDir, "audio_podcast"), it) }
                        if( potentialFile != null && potentialFile.isFile && potentialFile.exists()){
                            // Returns the resolved file path, which the player opens. Null when no
                            // row matches or the file is missing.
                            return potentialFile.absolutePath
                        }
                    }
                }
            }
        }
        return null
    }


    /**
     * Title, date and URL come from the published episode, so they are null if nothing has been
     * published yet. The event is sent only when the tracking manager is an ISdkTrackingManager.
     */
    fun trackPodcastInfoScreen(title: String, screenName: String) {

        val properties = hashMapOf(
            LiveAppPropertyLabel.PODCAST_TILE to title,
            LiveAppPropertyLabel.PODCAST_EPISODE_TITLE to podcastEpisode.value?.title,
            LiveAppPropertyLabel.PODCAST_PUB_DATE to podcastEpisode.value?.publishDate,
            "%URL%" to podcastEpisode.value?.enclosure
        )
        ReaderManagerInstance.getInstance()?.trackingManager?.let { trackingManager ->
            (trackingManager as? ISdkTrackingManager)?.let {
                it.trackEvent(screenName, properties)
            }
        }
    }

    /**
     * Uses the passed context directly, unlike downloadPodCast, which prefers the application
     * context.
     */
    fun checkInternetConnection(context: Context): Boolean = NetworkUtils.isConnected(context)

    /**
     * The share event is tracked before the share is started, so it is recorded whatever the share
     * call then does.
     */
    fun sharePodcast(context: Context, episode: PodcastEpisode) {

        // Tracking
        trackPodcastShare(episode)

        ShareSingleton.instance.sharePodcast(context, appConfig, episode)

    }

    fun trackPodcastShare(episode: PodcastEpisode) {

        // The URL property prefers the share link; for example, an empty episodeShareLink sends
        // the enclosure instead.
        val properties = hashMapOf(
            LiveAppPropertyLabel.PODCAST_TILE to episode.podcastTitle,
            LiveAppPropertyLabel.PODCAST_EPISODE_TITLE to episode.title,
            LiveAppPropertyLabel.PODCAST_PUB_DATE to episode.publishDate,
            "%URL%" to if (episode.episodeShareLink.isNotEmpty()) episode.episodeShareLink else episode.enclosure
        )

        ReaderManagerInstance.getInstance()?.trackingManager?.let { trackingManager ->
            (trackingManager as? ISdkTrackingManager)?.let {
                // The event name is fixed here, while the screen-open event takes its name from
                // the caller.
                it.trackEvent("com.sollario.articleSDK.podcastShare", properties)
            }
        }
    }


}
