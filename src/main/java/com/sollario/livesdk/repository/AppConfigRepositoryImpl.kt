/*
 * Serves the app config by combining a remote fetch through the API with a locally stored entity
 * in the DAO. Reads first map the stored row to an AppConfig, then try the network. A fresh
 * response is mapped, passed with the old stored config to ConfigChangeHandler on a background
 * coroutine, and upserted. If the network gives null or throws, the stored config is returned
 * instead.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.dao.AppConfigDao
import com.sollario.livesdk.data.entity.AppConfigEntity
import com.sollario.livesdk.data.mapper.AppConfigEntityMapper
import com.sollario.livesdk.data.mapper.AppConfigResponseMapper
import com.sollario.livesdk.managers.ConfigChangeHandler
import com.sollario.livesdk.network.volley.SollaRioApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppConfigRepositoryImpl(
    private val api: SollaRioApi,
    private val appConfigDao: AppConfigDao,
    private val entityMapper: AppConfigEntityMapper,
    private val responseMapper: AppConfigResponseMapper,
    private val configChangeHandler: ConfigChangeHandler
) : AppConfigRepository {
    
    /**
     * When storeConfig is false, a fetched config is returned without being saved or sent to the
     * change handler.
     */
    override suspend fun getAppConfig(shortcode: String, cb: Long?, storeConfig: Boolean): AppConfig? {
        var config: AppConfig? = null;
        try {
            val storeConfigEntity = getAppConfigFromStore();
            if (storeConfigEntity != null) {
                config = entityMapper.mapEntityToModel(storeConfigEntity);
            }

            val getConfig = api.GetAppConfig(shortcode, cb);
            if (getConfig != null) {
                val newConfig = responseMapper.mapEntityToModel(getConfig);

                if (storeConfig) {
                    storeConfigEntity?.let {
                        // The handler runs in a new IO scope not tied to this call, so the caller
                        // does not wait for it and the upsert below may finish first; it runs only
                        // when a stored config existed.
                        CoroutineScope(Dispatchers.IO).launch {
                            configChangeHandler.handleConfigUpdate(
                                oldConfig = entityMapper.mapEntityToModel(it),
                                newConfig = newConfig
                            )
                        }
                    }
                    val configEntity = entityMapper.mapModelToEntity(newConfig)
                    storeAppConfig(configEntity);
                }
                return newConfig;
            }

            return config;
        }catch (e: Throwable){
            // On failure fall back to the stored config, if any
            e.printStackTrace();
            // config is the stored model only if it was mapped before the failure, otherwise null.
            return config;
        }
    }

    override suspend fun deleteAppConfig(): Boolean {
        appConfigDao.deleteConfig();

        var config: AppConfigEntity? = getAppConfigFromStore();
        // Success is judged by reading the store again; a failed read also returns null, so it
        // counts as deleted.
        return config == null;
    }

    override suspend fun storeAppConfig(config: AppConfigEntity) {
        appConfigDao.upsertAppConfig(config);
    }

    override suspend fun getAppConfigFromStore(): AppConfigEntity? {
        try {
            var storeConfigEntityList = appConfigDao.getAppConfig();
            if (!storeConfigEntityList.isEmpty()) {
                // Only the first row is used when several are stored.
                return storeConfigEntityList.first();
            }
        }catch (e: Exception){
            // A failed read is treated as no stored config
        }
        return null;
    }

    override suspend fun getAppTranslations(
        languageCode: String,
        appGuid: String
    ): String? {
        return api.getAppTranslations(languageCode, appGuid)
    }

    /**
     * Unlike getAppConfig, API errors are not caught here; a null response leaves the store
     * untouched and returns null.
     */
    override suspend fun refreshAppConfig(
        shortcode: String
    ): AppConfig? {
        val storeConfigEntity = getAppConfigFromStore()
        val storeConfig = storeConfigEntity?.let { entityMapper.mapEntityToModel(it) }
        val getConfig = api.GetAppConfig(shortcode);
        return getConfig?.let { config ->
            appConfigDao.deleteConfig();
            val newConfig = responseMapper.mapEntityToModel(config)
            storeConfig?.let { store ->
                CoroutineScope(Dispatchers.IO).launch {
                    configChangeHandler.handleConfigUpdate(
                        oldConfig = store,
                        newConfig = newConfig
                    )
                }
            }
            val configEntity = entityMapper.mapModelToEntity(newConfig);
            storeAppConfig(configEntity);
            newConfig;
        }
    }


}
