/*
 * Declares fetching all stored downloads and deleting downloaded entries.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.data.entity.DownloadEntity

interface DownloadsRepository {
    suspend fun FetchDownlads(): List<DownloadEntity>
    suspend fun deleteAllDownloads()

    fun DeleteDownload()

}
