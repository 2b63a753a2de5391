/*
 * Reads the stored app config and, when one exists, maps it to a model with the entity mapper and
 * then into an AppConfig with the response mapper.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.mapper.AppConfigEntityMapper
import com.sollario.livesdk.data.mapper.AppConfigResponseMapper
import com.sollario.livesdk.repository.AppConfigRepository
import javax.inject.Inject

class GetAppConfigResponseUseCase @Inject constructor(
    private val repository: AppConfigRepository,
    private val responseMapper: AppConfigResponseMapper,
    private val entityMapper: AppConfigEntityMapper
) {

    suspend operator fun invoke(): AppConfig? {
        val fetchedConfig = repository.getAppConfigFromStore()
        fetchedConfig?.let {
            val entityModel = entityMapper.mapEntityToModel(fetchedConfig)
            return responseMapper.mapModelToEntity(entityModel)
        }
        // Reached only when the store returned null, so callers must handle a missing config.
        return null
    }
}
