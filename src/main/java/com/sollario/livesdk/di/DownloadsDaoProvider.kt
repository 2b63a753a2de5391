/*
 * Returns the DAO produced by the container database's downloadDao() accessor on each invoke.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.dao.DownloadsDao

internal object DownloadsDaoProvider : () -> DownloadsDao {
    override fun invoke(): DownloadsDao {
        return SollaRioSdkContainerImpl.database.downloadDao()
    }
}
