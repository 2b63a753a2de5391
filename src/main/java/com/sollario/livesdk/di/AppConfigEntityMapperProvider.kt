/*
 * Builds a new AppConfigEntityMapper on every invoke, so no two callers share one mapper instance.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.AppConfigEntityMapper

internal object AppConfigEntityMapperProvider : () -> AppConfigEntityMapper {
    override fun invoke(): AppConfigEntityMapper = AppConfigEntityMapper()
}
