/*
 * Each invoke builds and returns a fresh NewsSubsectionMapper with no constructor arguments.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.NewsSubsectionMapper

internal object NewsSubsectionMapperProvider : () -> NewsSubsectionMapper {
    override fun invoke(): NewsSubsectionMapper = NewsSubsectionMapper()
}
