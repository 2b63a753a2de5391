/*
 * Turns the callbacks of an edition download into the result of a WorkManager ListenableWorker by
 * completing a Guava SettableFuture. The progress and first-stage callbacks only log. The future
 * completes with success when the second stage finishes, or with the ContentException when the
 * download fails. Only the first completion of a SettableFuture takes effect, so a callback after
 * that cannot change the worker's outcome.
 */
package com.sollario.timessdk.sdk.published.worker

import android.util.Log
import androidx.work.ListenableWorker
import com.google.common.util.concurrent.SettableFuture
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.sdk.published.IPublishedEditionDownloader
import com.sollario.timessdk.util.IPublishedEditionListener

class PublishedEditionDownloadListener
    (
        private val publishedEdition: PublishedEdition,
        private val future: SettableFuture<ListenableWorker.Result>
    ) : IPublishedEditionListener {
    override fun downloadedFileList(fileList: PublishedEditionContentModel?) {
        Log.d(this.javaClass.simpleName, "downloadedFileList: "+publishedEdition.editionGUID)
    }

    override fun progressUpdate(editionGuid: String, stageProgress: Int, stageTotal: Int, current: Int, total: Int) {
        Log.d(this.javaClass.simpleName, "progressUpdate: "+current+"/"+total+", "+editionGuid)
    }

    override fun firstStageComplete(publishedEditionContentModel: PublishedEditionContentModel?) {
        Log.d(this.javaClass.simpleName, "firstStageComplete: "+publishedEdition.editionGUID)
    }

    override fun secondStageComplete(downloaderType: Class<out IPublishedEditionDownloader>) {
        Log.d(this.javaClass.simpleName, "secondStageComplete: "+publishedEdition.editionGUID)
        // The work counts as successful only once the second stage has completed, not after the
        // file list or the first stage.
        future.set(ListenableWorker.Result.success())
    }

    override fun failed(ex: ContentException) {
        Log.d(this.javaClass.simpleName, "failed: "+publishedEdition.editionGUID)
        // The exception becomes the future's failure, so the waiting worker sees the download as
        // failed.
        future.setException(ex)
    }
}
