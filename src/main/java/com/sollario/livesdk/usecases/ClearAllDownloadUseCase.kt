/*
 * Clears all downloaded content in stages and reports the outcome through AppClearDataHandler, not
 * through the returned flow, which emits nothing. The download rows are read from the repository
 * and then deleted. Each download's cached file is deleted through the reader cache manager, and
 * once every deletion callback has returned, the downloaded editions are removed. Editions fetched
 * from the database with a template page type are then deleted through the published editions
 * manager.
 */
package com.sollario.livesdk.usecases

import android.content.Context
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.DownloadsRepository
import com.sollario.livesdk.util.shared.AppClearDataHandler
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.Listeners
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import javax.inject.Inject

class ClearAllDownloadUseCase @Inject constructor(
    private val downloadsRepository: DownloadsRepository
) {

     /**
      * Reads the downloads before deleting their rows so each downloadUrl is still known when its
      * cached file is removed below.
      */
     suspend operator fun invoke(
        appClearDataHandler: AppClearDataHandler,
        context: Context
    ): Flow<Resource<Boolean>> = flow {
        //Fetch all from db.
        val downloads = downloadsRepository.FetchDownlads()
        //Delete all downloads in database
        downloadsRepository.deleteAllDownloads()
        // With no downloads there are no cache callbacks to wait for, so edition removal starts at
        // once.
        if(downloads.isNotEmpty()) {
            val size = downloads.size
            // Both success and failure callbacks raise this count, so edition removal starts when
            // the last of size callbacks arrives; with 3 downloads, the third callback of either
            // kind calls deleteAllEditions.
            var deleteCount = 0
            downloads.forEach {
                ReaderManagerInstance.getInstance().cacheManager?.deleteCachedFile(it.downloadUrl, object : ICacheManager.CacheDaoListener {
                    override fun success(cachedObject: CachedObject?) {
                        //File deleted...
                        deleteCount++
                        if(deleteCount == size) {
                            deleteAllEditions(appClearDataHandler, context)
                        }
                    }

                    // A failed file deletion is reported to ReaderManager but still counted, so
                    // one failure does not stop the editions from being removed.
                    override fun failure(key: String?, contentException: ContentException?) {
                        ReaderManager.reportError(contentException)
                        //Failed to delete file..
                        deleteCount++
                        if(deleteCount == size) {
                            deleteAllEditions(appClearDataHandler, context)
                        }
                    }
                })
            }
        } else {
            deleteAllEditions(appClearDataHandler, context)
        }
    }

    /**
     * Removes downloaded editions, repeating the removal until the delivered list holds at most
     * one entry, then deletes template editions; the handler gets onFailed if an SDK call fails,
     * otherwise onSuccess with the delivered editions.
     */
    private fun deleteAllEditions(
        appClearDataHandler: AppClearDataHandler,
        context: Context
    ) {
        //Delete all downloaded editions.
        ReaderManagerInstance.getInstance().editionManager.removeAllDownloadedEditions(object : IContentManager.IContentListListener<List<PageCollection>> {
            override fun failed(ex: ContentException?) {
                appClearDataHandler.onFailed()
            }

            override fun deliverContent(content: List<PageCollection>?) {
                // Null, empty or a single entry counts as done; a list of 2 or more goes to the
                // else branch, which passes this same listener back to
                // removeAllDownloadedEditions, so the check repeats on each delivery.
                if (content.isNullOrEmpty() || (content != null && content.size == 1)) {
                    //Fetch any template based editions and remove them through the published editions manager.
                    val contentOps = ContentOptions()
                    // This options object, with its template page type, is passed as the last
                    // argument of getEditionListFromDb.
                    contentOps.pageType = "template"
                    ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(null, true, object :
                        IContentManager.IContentListListener<List<PageCollection>> {
                        override fun failed(ex: ContentException?) {
                            appClearDataHandler.onFailed()
                        }

                        override fun deliverContent(templateEditions: List<PageCollection>?) {
                            if (templateEditions.isNullOrEmpty()) {
                                // content is the list from the outer removal callback; orEmpty
                                // turns null into an empty list.
                                appClearDataHandler.onSuccess(content.orEmpty())
                            } else {
                                val size = templateEditions.size
                                var deleteCount = 0
                                // anyFailed limits onFailed to a single call and blocks the
                                // success call: with 3 template editions answering complete,
                                // failed, complete, the handler sees one onFailed and no
                                // onSuccess.
                                var anyFailed = false
                                try {
                                    templateEditions.forEach { edition ->
                                        if (edition is TemplateEdition)
                                            SdkManagerInstance.getInstance()?.publishedEditionsManager?.deleteEdition(
                                                context,
                                                edition,
                                                object : Listeners.CompleteFailedListener {
                                                    override fun complete() {
                                                        deleteCount++
                                                        if (deleteCount == size && !anyFailed) {
                                                            appClearDataHandler.onSuccess(content.orEmpty())
                                                        }
                                                    }
                                                    override fun failed() {
                                                        //Failed to delete
                                                        deleteCount++
                                                        if (!anyFailed) {
                                                            anyFailed = true
                                                            appClearDataHandler.onFailed()
                                                        }
                                                    }
                                                }
                                            )
                                        else {
                                            // An entry that is not a TemplateEdition reports
                                            // success to the handler right away without changing
                                            // the counter.
                                            appClearDataHandler.onSuccess(content.orEmpty())
                                        }
                                    }
                                } catch (e: Throwable) {
                                    // Anything thrown while starting the deletions is printed and
                                    // reported as a failure.
                                    e.printStackTrace()
                                    appClearDataHandler.onFailed()
                                }
                            }
                        }
                    }, contentOps)
                } else {
                    //More than one edition is still left, so remove the downloaded editions again.
                    ReaderManagerInstance.getInstance().editionManager.removeAllDownloadedEditions(this)
                }
            }
        })
    }
}
