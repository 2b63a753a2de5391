/*
 * Exposes, as LiveData, the podcasts listed in the app config and the episodes parsed from each
 * one's RSS feed. The constructor fills the podcast list once. fetchFeed then takes a podcast by
 * its index in that list, downloads the feed text and passes it to processFeed. processFeed parses
 * the text into PodcastEpisode objects and stores them in a map keyed by the same index.
 */
package com.sollario.livesdk.podcast

import com.sollario.livesdk.managers.download.DownloadStatus
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.ItemsItem
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.util.DateFormatterImpl
import com.sollario.livesdk.util.XmlPodcastParserImpl
import com.sollario.utilities.MiscUtils

class PodcastViewModel(appConfig: AppConfig) {
    private val _podcastList = MutableLiveData<ArrayList<ItemsItem>>(ArrayList())
    val podcastList: LiveData<ArrayList<ItemsItem>>
        get() = _podcastList

    /**
     * Holds null until the first feed is processed; processFeed treats that as an empty map.
     */
    private val _podcastEpisodes = MutableLiveData<Map<Int, ArrayList<PodcastEpisode>>>()
    val podcastEpisode: LiveData<Map<Int, ArrayList<PodcastEpisode>>>
        get() = _podcastEpisodes

    init {
        // keep only the non-null podcast entries from the app config
        val podcasts = ArrayList<ItemsItem>()
        // The config must have podcasts with a non-null items list, or the !! throws during
        // construction.
        for (item in appConfig.podcasts?.items!!) {
            if (item != null) {
                podcasts.add(item)
            }
        }
        _podcastList.value = podcasts
    }

    /**
     * A podcast without a feed URL is skipped, and pageIndex must lie inside the podcast list.
     * LiveData value is set directly, so the coroutine must resume on the main thread.
     */
    suspend fun fetchFeed(pageIndex: Int, context: Context) {
        val url = _podcastList.value?.get(pageIndex)?.feed

        url?.let {
            val api = SollaRioApi(context)
            processFeed(pageIndex, api.getRssFeed(it))
        }
    }

    /**
     * A null feed body is ignored. The feed's episodes are published under its page index, next to
     * those of the other pages.
     */
    private fun processFeed(pageIndex: Int, items: String?) {
        if (items != null) {
            // Builds a new map each time, so observers see a new value. For example, {0: A} plus
            // page 1 gives {0: A, 1: B}, and fetching page 0 again replaces A.
            _podcastEpisodes.value =
                (_podcastEpisodes.value ?: emptyMap()) + (pageIndex to ArrayList(getPodcastEpisodesFromFeed(items)))
        }
    }

    private fun getPodcastEpisodesFromFeed(feed: String): List<PodcastEpisode> {
        val parser = XmlPodcastParserImpl()
        val dateFormatter = DateFormatterImpl()
        val items = parser.parseFeed(feed)
        val episodes = ArrayList<PodcastEpisode>()
        for (pi in items) {
            // The id is derived from the enclosure's bytes. The publish date is reparsed from a
            // full timestamp pattern into a day-only one, and each episode starts as
            // NOT_DOWNLOADED with empty strings in three fields.
            episodes.add(PodcastEpisode(
                MiscUtils.toSHA1(pi.enclosure.toByteArray()),
                null,
                pi.title,
                pi.description,
                pi.itunesDuration,
                pi.pubdate,
                pi.image,
                dateFormatter.formatDate(pi.pubdate, "EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy"),
                pi.enclosure,
                pi.itunesAuthor,
                pi.itunesSubtitle,
                pi.itunesSummary,
                "",
                DownloadStatus.NOT_DOWNLOADED,
                "",
                "",
                pi.link
            ))
        }
        return episodes
    }

    fun downloadPodCast(item: Int, name: String) {
    }
}
