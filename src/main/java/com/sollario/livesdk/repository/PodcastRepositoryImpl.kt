/*
 * Serves podcasts and their episodes from the local store, seeding that store from the app config
 * the first time it is empty. Episode lists are fetched live from a podcast's RSS feed, parsed
 * into models, and upserted against the podcast id. When no feed returns content, episodes already
 * in the store are returned instead. Downloaded episodes are written through a separate mapper
 * into their own DAO call.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.data.dao.PodcastDao
import com.sollario.livesdk.data.entity.PodcastEpisodeEntity
import com.sollario.livesdk.data.mapper.DownloadPodcastEpisodeEntityMapper
import com.sollario.livesdk.data.mapper.PodcastEntityMapper
import com.sollario.livesdk.data.mapper.PodcastEpisodeEntityMapper
import com.sollario.livesdk.data.model.Podcast
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.util.DateFormatter
import com.sollario.livesdk.util.XmlPodcastParser

class PodcastRepositoryImpl(
    private val podcastDao: PodcastDao,
    private val sollaRioApi: SollaRioApi,
    private val podcastEntityMapper: PodcastEntityMapper,
    private val podcastEpisodeEntityMapper: PodcastEpisodeEntityMapper,
    private val downloadPodcastEpisodeEntityMapper: DownloadPodcastEpisodeEntityMapper,
    private val appConfigRepository: AppConfigRepository,
    private val xmlPodcastParser: XmlPodcastParser,
    private val dateFormatter: DateFormatter,
) : PodcastRepository {
    override suspend fun getPodcasts(): List<Podcast> {
        var podcastEntites = podcastDao.getAllPodcasts()
        // A null result and an empty list both count as an empty store and trigger seeding from
        // the app config.
        if (!podcastEntites.isNullOrEmpty()) {
            return podcastEntites.map {
                podcastEntityMapper.mapEntityToModel(it)
            }
        } else {
            return getPodcastFromAppConfig()
        }
    }

    private suspend fun getPodcastFromAppConfig(): List<Podcast> {
        // A missing config, podcast section or item list yields an empty list, so nothing is
        // stored and the reread below returns whatever the store holds.
        val podcasts = appConfigRepository.getAppConfigFromStore()?.podcasts?.items?.map {
            Podcast(
                name = it?.name!!,
                feed = it.feed!!,
            )
        }?.toList() ?: emptyList()
        // The podcasts are written first and then read back, so callers get the stored rows mapped
        // by the entity mapper rather than the models built from the config.
        podcastDao.bulkUpsertPodcasts(
            podcasts.map {
                podcastEntityMapper.mapModelToEntity(it)
            }
        )
        return podcastDao.getAllPodcasts()?.map {
            podcastEntityMapper.mapEntityToModel(it)
        } ?: emptyList()
    }


    override suspend fun storePodcastData(data: List<Podcast>) {
        // The map call is used only for its side effect, and each podcast is upserted one at a
        // time.
        data.map {
            podcastDao.upsertPodcast(
                podcastEntityMapper.mapModelToEntity(it)
            )
        }
    }

    override suspend fun storePodcastEpisodes(data: PodcastEpisode) {
        podcastDao.addDownloadedPodcastEpisode(
            downloadPodcastEpisodeEntityMapper.mapModelToEntity(data)
        )
    }

    /**
     * Null if no podcast has this id.
     */
    override suspend fun getSinglePodcastData(podcastId: Long): Podcast? {
        // The inner return exits before the mapper runs when the DAO gives null, an empty list, or
        // a null podcast.
        return podcastEntityMapper.mapEntityToModel(
            podcastDao.getPodcastWithEpisodes(podcastId)?.firstOrNull()?.podcast ?: return null
        )
    }

    override suspend fun getPodcastEpisodesByPodcast(podcastId: Long): List<PodcastEpisode> {
        val podcastWithEpisodes = podcastDao.getPodcastWithEpisodes(podcastId)
        // Uses the first non-blank RSS feed; falls back to the stored episodes when none is available
        val xmlFeed = podcastWithEpisodes?.firstNotNullOfOrNull { podcastWithEpisode ->
            val feed = sollaRioApi.getRssFeed(podcastWithEpisode.podcast.feed)
            feed.takeUnless { it.isNullOrBlank() }
        }
        val feedModels = xmlFeed?.let { getPodcastEpisodesFromFeed(it) }
        // Any non-blank feed produces a non-null list, even when parsing finds no items; that
        // empty list is upserted and returned, and the stored episodes are not used.
        return feedModels?.also { models ->
            podcastDao.bulkUpsertPodcastEpisodes(
                models.map { model ->
                    podcastEpisodeEntityMapper.mapModelToEntity(model, podcastId)
                }
            )
        } ?: run {
            // The fallback flattens the episodes of every returned row, in row order.
            val podcastEpisodes = mutableListOf<PodcastEpisode>()
            podcastWithEpisodes?.map { podcast ->
                podcast.episodes.map { episode ->
                    val podcastItem = podcastEpisodeEntityMapper.mapEntityToModel(episode)
                    podcastEpisodes.add(podcastItem)
                }
            }
            podcastEpisodes
        }
    }

    override suspend fun getPodcastEpisodeById(episodeId: Long): PodcastEpisodeEntity? {
        // The entity is returned as stored, without going through a mapper.
        return podcastDao.getPodcastEpisodeById(episodeId)
    }


    private fun getPodcastEpisodesFromFeed(feed: String): List<PodcastEpisode> {
        val xmlPodcasts = xmlPodcastParser.parseFeed(feed)
        val episodes =  xmlPodcasts.map {
            // The publish date is formatted only when present. Both the weekday and the time zone
            // must match the input pattern, and the output keeps only the weekday, day, month and
            // year.
            PodcastEpisode(
                title = it.title,
                description = it.description,
                time = it.itunesDuration,
                publishDate = it.pubdate,
                imageUrl = it.image,
                formattedDate = if(it.pubdate.isNotEmpty()) dateFormatter.formatDate(it.pubdate, "EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy") else "",
                enclosure = it.enclosure,
                itunesAuthor = it.itunesAuthor,
                itunesSubtitle = it.itunesSubtitle,
                itunesSummary = it.itunesSummary,
                itunesDuration = it.itunesDuration,
                guid = it.guid,
                episodeShareLink = it.link)
        }.toList()
        // Each episode's id is set to its position in the parsed feed, so three items get 0, 1 and
        // 2. The ids follow the feed order, not anything inside the items.
        return episodes.mapIndexed { index, entity ->
            entity.episodeId = index.toLong()
            entity
        }
    }
}
