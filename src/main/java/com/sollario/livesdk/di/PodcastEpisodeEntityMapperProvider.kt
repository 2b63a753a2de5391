/*
 * Each invoke creates a new PodcastEpisodeEntityMapper, passing no constructor arguments.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.PodcastEpisodeEntityMapper

internal object PodcastEpisodeEntityMapperProvider : () -> PodcastEpisodeEntityMapper {
    override fun invoke(): PodcastEpisodeEntityMapper = PodcastEpisodeEntityMapper()
}
