/*
 * Returns a freshly constructed AppConfigResponseMapper each time the provider is invoked as a
 * function.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.AppConfigResponseMapper

internal object AppConfigResponseMapperProvider : () -> AppConfigResponseMapper {
    override fun invoke(): AppConfigResponseMapper = AppConfigResponseMapper()
}
