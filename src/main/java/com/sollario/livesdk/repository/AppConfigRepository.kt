/*
 * Declares config fetch, store, delete, refresh and translation lookups; every member suspends, so
 * callers need a coroutine.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.entity.AppConfigEntity

interface AppConfigRepository {
    /**
     * storeConfig defaults to true unless a caller passes false.
     */
    suspend fun getAppConfig(shortcode: String, cb: Long?, storeConfig: Boolean = true): AppConfig?
    suspend fun getAppConfigFromStore(): AppConfigEntity?
    suspend fun storeAppConfig(config: AppConfigEntity)
    suspend fun deleteAppConfig(): Boolean
    suspend fun getAppTranslations(languageCode: String, appGuid: String): String?
    suspend fun refreshAppConfig(shortcode: String): AppConfig?
}
