/*
 * Constructs a new MediaItemToContentTabMapper without arguments whenever the provider is invoked
 * as a function.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.MediaItemToContentTabMapper

internal object MediaItemToContentTabMapperProvider : () -> MediaItemToContentTabMapper {
    override fun invoke(): MediaItemToContentTabMapper = MediaItemToContentTabMapper()
}
