/*
 * Backs a screen listing downloaded podcast episodes. It collects download records from a use case
 * into LiveData, plays a local file through the SDK audio player, removes a download from the
 * database, the shown list and the reader cache, and shares an episode while sending a tracking
 * event. appConfig stays null until getConfig finishes, and sharePodcast passes whatever value it
 * holds at that moment.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.entity.DownloadEntity
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.singltons.ShareSingleton
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetDownloadsUseCase
import com.sollario.livesdk.util.tracking.LiveAppPropertyLabel
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PodcastBookmarksViewModel(
    private val downloadsUseCase: GetDownloadsUseCase,
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase
) : ViewModel() {

    var appConfig: AppConfig? = null

    /**
     * Starts as an empty list so observers get a non-null value before the first emission arrives.
     */
    private val _podcastList = MutableLiveData<List<DownloadEntity>>(mutableListOf())
    val podcastList: LiveData<List<DownloadEntity>> = _podcastList

    suspend fun getConfig() {
        appConfig = getAppConfigResponseUseCase()
    }

    /**
     * Each call starts another collector in viewModelScope. Every emission replaces the whole
     * list, and null resource data becomes an empty list.
     */
    fun getDownloadedPodcasts() {
        downloadsUseCase().onEach { resource ->
            val list = mutableListOf<DownloadEntity>()
            list.addAll(resource.data ?: emptyList())
            _podcastList.value = list
        }.launchIn(viewModelScope)
    }

    /**
     * Does nothing when the entity has no uri or when the SDK reports no local path. A missing
     * file name or author falls back to "Audio" for the title.
     */
    fun playAudio(downloadEntity: DownloadEntity, context: Context) {
        downloadEntity.uri?.let { uri ->
            val path = getDownloadedFilePath(uri, context)
            if (path != null) {
                SollaRioSdk.audioButtonPressed(
                    AudioItem(
                        downloadEntity.fileName ?: "Audio",
                        0L,
                        "",
                        path,
                        downloadEntity.author ?: "Audio",
                        "",
                        downloadEntity.author ?: "",
                        "audio_podcast",
                        publishedDateTime = if (downloadEntity.metadata?.containsKey("publishDateTime") == true) downloadEntity.metadata?.get("publishDateTime") else "",
                        category = downloadEntity.metadata?.get("category") ?: ""
                    )
                )
            }
        }
    }

    /**
     * playAudio treats a null result as the file not being available locally.
     */
    fun getDownloadedFilePath(downloadURL: String, context: Context): String? {
        return SollaRioSdk.isDownloaded(downloadURL, context)
    }

    fun deleteItemDownload(item: DownloadEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher. It matches rows by downloadUrl, not id, so every stored
            // row with that URL is removed.
            val downloads = SollaRioSdk.sollaRioSdkContainer.downloadsDao.getAllDownloads()
            val downloadsToDelete = downloads.filter { it.downloadUrl == item.downloadUrl }
            downloadsToDelete.forEach { download ->
                viewModelScope.launch(Dispatchers.Main) {
                    _podcastList.value = _podcastList.value?.filter { it.id != item.id }?.toMutableList()
                }
                SollaRioSdk.sollaRioSdkContainer.downloadsDao.delete(download)
                // Removing the cached file is skipped when cacheManager is null. The callbacks
                // only log the result, and a failure is also reported through ReaderManager.
                ReaderManagerInstance.getInstance().cacheManager?.deleteCachedFile(download.downloadUrl, object :
                    ICacheManager.CacheDaoListener {
                    override fun success(cachedObject: CachedObject?) {
                        Log.d("PodcastListViewModel", "deleted podcast ${download.fileName}")
                    }

                    override fun failure(key: String?, contentException: ContentException?) {
                        Log.d("PodcastListViewModel", "failed to delete ${download.fileName}")
                        ReaderManager.reportError(contentException)
                    }
                })
            }
        }
    }

    fun sharePodcast(context: Context, downloadEntity: DownloadEntity){
        // The episode is built first so that tracking and sharing use the same values. Tracking
        // runs before the share helper is called.
        val podcastEpisode = preparePodcastEpisodeFromDownloadEntity(downloadEntity)
        trackPodcastShare(podcastEpisode)
        ShareSingleton.instance.sharePodcast(context, appConfig, podcastEpisode)
    }

    /**
     * Missing fields become empty strings, and the download URL becomes the enclosure.
     */
    private fun preparePodcastEpisodeFromDownloadEntity(downloadEntity: DownloadEntity): PodcastEpisode {
        return PodcastEpisode(
            title = downloadEntity.fileName ?: "",
            description = downloadEntity.description ?: "",
            enclosure = downloadEntity.downloadUrl ?: "",
            podcastTitle = downloadEntity.metadata?.get("podcastTitle") ?: "",
            publishDate =  downloadEntity.metadata?.get("publishDateTime") ?: "",
            episodeShareLink = downloadEntity.metadata?.get("episodeShareLink") ?: ""
        )
    }

    fun trackPodcastShare(podcastEpisode: PodcastEpisode) {
        val propertiesMap = hashMapOf(
            Pair(LiveAppPropertyLabel.PODCAST_TILE, podcastEpisode.podcastTitle),
            Pair(LiveAppPropertyLabel.PODCAST_EPISODE_TITLE, podcastEpisode.title),
            Pair(LiveAppPropertyLabel.PODCAST_PUB_DATE, podcastEpisode.publishDate),
            Pair("%URL%", if(podcastEpisode.episodeShareLink.isNotEmpty()) podcastEpisode.episodeShareLink else podcastEpisode.enclosure)
        )

        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            "com.sollario.articleSDK.podcastShare",
            propertiesMap
        )
    }

}
