/*
 * Supplies an AppConfigDao, fetched from the container's database each time the provider is
 * invoked.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.dao.AppConfigDao

internal object AppConfigDaoProvider : () -> AppConfigDao {
    override fun invoke(): AppConfigDao {
        return SollaRioSdkContainerImpl.database.appConfigDao()
    }
}
