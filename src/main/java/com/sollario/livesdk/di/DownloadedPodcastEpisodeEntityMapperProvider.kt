/*
 * Each invoke returns a new DownloadPodcastEpisodeEntityMapper, built with no constructor
 * arguments.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.DownloadPodcastEpisodeEntityMapper

internal object DownloadedPodcastEpisodeEntityMapperProvider : () -> DownloadPodcastEpisodeEntityMapper {
    override fun invoke(): DownloadPodcastEpisodeEntityMapper = DownloadPodcastEpisodeEntityMapper()
}
