/*
 * Returns a newly constructed PodcastEntityMapper each time the provider is invoked.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.PodcastEntityMapper

internal object PodcastEntityMapperProvider : () -> PodcastEntityMapper {
    override fun invoke(): PodcastEntityMapper = PodcastEntityMapper()
}
