/*
 * Reads stored downloads and enriches each with details of its podcast episode before returning
 * them. Each download's episode is looked up by its download URL, with an empty string when the
 * URL is null. When one is found, the entity's metadata map is replaced with the episode's time,
 * date, image and share link, keeping podcastTitle, publishDateTime and category from the old map.
 * Errors inside the loops are printed, not thrown.
 */
package com.sollario.livesdk.repository

import android.util.Log
import com.sollario.livesdk.data.dao.DownloadsDao
import com.sollario.livesdk.data.dao.PodcastDao
import com.sollario.livesdk.data.entity.DownloadEntity
import java.io.File

class DownloadRepositoryImpl(private val downloadsDao: DownloadsDao,private val podtcastDao:PodcastDao):
    DownloadsRepository{

    override suspend fun FetchDownlads(): List<DownloadEntity>
    {
        val downloads=downloadsDao.getAllDownloads().toMutableList()
        try {
            // The entities are changed in place, so the downloads list returned below carries the
            // new metadata.
            var results=downloads.map { downloadEntity ->
                try {
                    var downlodedPodcastEpisode=podtcastDao.getDownloadedPodcastEpisodes(downloadEntity.downloadUrl?:"")
                    if(downlodedPodcastEpisode!=null) {
                        // The map is rebuilt, not merged: keys other than the three carried over
                        // are dropped, and a missing share link or carried value becomes an empty
                        // string.
                        downloadEntity.metadata= hashMapOf<String, String>("time" to downlodedPodcastEpisode.time, "date" to downlodedPodcastEpisode.formattedDate,
                            "imageUrl" to downlodedPodcastEpisode.imageUrl, "episodeShareLink" to (downlodedPodcastEpisode.episodeShareLink ?:""),
                            "podcastTitle" to (downloadEntity.metadata?.get("podcastTitle") ?: ""), "publishDateTime" to (downloadEntity.metadata?.get("publishDateTime") ?: ""),
                            "category" to ( downloadEntity.metadata?.get("category")?:""))
                    }
                }catch (e:Throwable)
                {
                    e.printStackTrace()
                }


            }
            // A download whose file is missing is only logged and stays in the returned list.
            downloads.forEach { download ->  val file = File(download.fileName); if (!file.exists()  ) {
                Log.v("FILE","Not found "+download.fileName)
            }}
        }catch (e:Throwable)
        {
            e.printStackTrace()
        }

        return downloads
    }

    override suspend fun deleteAllDownloads() {
        downloadsDao.removeAllDownloads()
    }

    override fun DeleteDownload() {

    }


}
