/*
 * Loads the app configuration for a shortcode as a cold Flow of Resource states: Loading first,
 * then one Success or one Error. The config comes from AppConfigRepository, either as a normal
 * fetch or as a refresh. AppConfigResponseMapper then turns the repository model into the
 * AppConfig that Success carries.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.mapper.AppConfigResponseMapper
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.AppConfigRepository
import com.sollario.livesdk.repository.PodcastRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetAppConfigUseCase @Inject constructor(
    private val repository: AppConfigRepository,
    private val responseMapper: AppConfigResponseMapper,
    private val podcastRepository: PodcastRepository
) {

    /**
     * An exception from either repository call or the mapper is printed and emitted as Error, so
     * collectors see Loading, then Error.
     */
    operator fun invoke(shortcode: String, isRefresh: Boolean = false, cb: Long? = 0L, storeConfig: Boolean = true): Flow<Resource<AppConfig?>> = flow {
        emit(Resource.Loading<AppConfig?>())
        try {
            // When isRefresh is true, refreshAppConfig gets only the shortcode, so cb and
            // storeConfig have no effect on that path.
            val config = if(!isRefresh)
                repository.getAppConfig(shortcode, cb, storeConfig)
            else
                repository.refreshAppConfig(shortcode = shortcode)

            if(config != null){
                emit(Resource.Success<AppConfig?>( responseMapper.mapModelToEntity(config)))
            }else{
                // A null config is not an exception; it gets this fixed message.
                emit(Resource.Error<AppConfig?>( "No config Returned"))
            }

        }catch (e: Throwable){
            e.printStackTrace()
            emit(Resource.Error<AppConfig?>( e.message ?: "No config Returned"))
        }
    }
}
