/*
 * Hilt module that exposes objects owned by the SollaRio SDK so they can be injected into app
 * classes. Each provider builds nothing itself; it returns the object currently held by
 * SollaRioSdk.sollaRioSdkContainer. As a result, injected classes and code that calls the SDK
 * directly work with the same repositories, mappers and audio helper.
 */
package com.app.parentapp.di

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.data.mapper.AppConfigEntityMapper
import com.sollario.livesdk.data.mapper.AppConfigResponseMapper
import com.sollario.livesdk.data.model.BookmarkRepository
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.repository.AppConfigRepository
import com.sollario.livesdk.repository.DownloadsRepository
import com.sollario.livesdk.repository.PodcastRepository

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides

import javax.inject.Singleton

/**
 * Provides the SollaRio SDK dependencies from the SDK container.
 */
@Module
@InstallIn(SingletonComponent::class)
object SdkModule {

    @Provides
    @Singleton
    fun providesAppConfigRepository(): AppConfigRepository = SollaRioSdk.sollaRioSdkContainer.appConfigRepository

    @Provides
    @Singleton
    fun providesAppConfigResponseMapper(): AppConfigResponseMapper = SollaRioSdk.sollaRioSdkContainer.appConfigResponseMapper

    @Provides
    @Singleton
    fun providesAppConfigEntityMapper(): AppConfigEntityMapper = SollaRioSdk.sollaRioSdkContainer.appConfigEntityMapper

    @Provides
    @Singleton
    fun providesPodcastsRepository(): PodcastRepository = SollaRioSdk.sollaRioSdkContainer.podcastRepository

    /**
     * The same audio helper the SDK uses internally is handed to the app, so playback state is
     * shared rather than duplicated.
     */
    @Provides
    @Singleton
    fun providesSDKAudioHelper(): SDKAudioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper

    @Provides
    @Singleton
    fun providesBookmarkRepository(): BookmarkRepository = SollaRioSdk.sollaRioSdkContainer.bookmarkRepository

    /**
     * The container field is named downloadRepository, while the bound type is
     * DownloadsRepository.
     */
    @Provides
    @Singleton
    fun providesDownloadRepository(): DownloadsRepository = SollaRioSdk.sollaRioSdkContainer.downloadRepository

}
