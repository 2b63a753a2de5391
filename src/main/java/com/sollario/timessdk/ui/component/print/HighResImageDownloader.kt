package com.sollario.timessdk.ui.component.print

import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException

/**
 * Downloads high-resolution images from the server for printing.
 */
object HighResImageDownloader {
    private const val TAG = "HighResImageDownloader"

    interface DownloadCallback {
        fun onComplete(imageMap: Map<Int, ByteArray>)
        fun onError(exception: ContentException?)
    }

    /**
     * Downloads high-resolution images for the given page and optional multi-pages.
     * 
     * @param highResImageUrl The full URL to the page's high-resolution image (page 1)
     * @param pagesInImage Total number of pages available in the layout multi-page image (0 = single page)
     * @param callback Callback with assigned pageNumber -> imageBytes map
     */
    fun downloadHighResImages(
        highResImageUrl: String?,
        pagesInImage: Int,
        callback: DownloadCallback
    ) {
        val contentManager = ReaderManagerInstance.getInstance()?.contentManager
        // With no content manager or no URL, the callback still completes, with an empty map, so
        // callers see no separate failure path.
        if (contentManager == null || highResImageUrl.isNullOrBlank()) {
            callback.onComplete(emptyMap())
            return
        }

        try {
            // A count of zero or less means one image. For example, 0 downloads only the original
            // URL, while 3 downloads the original plus its _2 and _3 variants.
            val pagesToDownload = if (pagesInImage > 0) pagesInImage else 1
            // This counts down once per delivered download, and completion fires when it reaches
            // zero.
            val remainingDownloads = java.util.concurrent.atomic.AtomicInteger(pagesToDownload)
            val imageMap = java.util.LinkedHashMap<Int, ByteArray>()

            for (pageNumber in 1..pagesToDownload) {
                // For page 1, use the original URL
                val urlToDownload = if (pageNumber == 1) {
                    highResImageUrl
                } else {
                    constructMultiPageUrl(highResImageUrl, pageNumber)
                }

                val contentOptions = ContentOptions()

                contentManager.getBytesFromUrl(
                    urlToDownload,
                    contentOptions,
                    object : IContentManager.IContentListener<ByteContent> {
                        override fun deliverContent(content: ByteContent?) {
                            // Delivered content without bytes still counts toward completion, and
                            // that page is simply left out of the map.
                            content?.bytes?.let { bytesArray ->
                                imageMap[pageNumber] = bytesArray
                            }
                            checkCompletion(remainingDownloads, imageMap, callback)
                        }

                        override fun failed(ex: ContentException?) {
                            // The first failure ends the batch, so completion never fires afterwards.
                            if (remainingDownloads.getAndSet(-1) > 0) {
                                callback.onError(ex)
                            }
                        }
                    }
                )
            }
        } catch (ex: Throwable) {
            callback.onError(ContentException(ContentException.Reason.EXCEPTION, TAG, ex))
        }
    }
    
    // Thread-safe helper to decrement remaining downloads and return once all done
    private fun checkCompletion(
        remainingDownloads: java.util.concurrent.atomic.AtomicInteger,
        imageMap: Map<Int, ByteArray>,
        callback: DownloadCallback
    ) {
        if (remainingDownloads.decrementAndGet() == 0) {
            // The caller receives a copy, not the working map.
            callback.onComplete(imageMap.toMap())
        }
    }

    /**
     * Builds the URL of a further page by inserting `_pageIndex` before the file extension,
     * or appending it when the URL has no extension.
     */
    private fun constructMultiPageUrl(baseUrl: String, pageIndex: Int): String {
        // For example, "p.jpg" with index 2 becomes "p_2.jpg", and "p" with no dot becomes "p_2".
        val lastDot = baseUrl.lastIndexOf('.')
        if (lastDot != -1) {
            val base = baseUrl.substring(0, lastDot)
            val ext = baseUrl.substring(lastDot)
            return "${base}_$pageIndex$ext"
        }
        return "${baseUrl}_$pageIndex"
    }
}
