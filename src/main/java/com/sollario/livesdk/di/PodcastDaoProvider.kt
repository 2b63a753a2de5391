/*
 * Obtains the PodcastDao from the container's database on every invoke of this provider.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.dao.PodcastDao

internal object PodcastDaoProvider : () -> PodcastDao {
    override fun invoke(): PodcastDao {
        return SollaRioSdkContainerImpl.database.podcastDao()
    }
}
