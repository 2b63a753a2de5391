/*
 * Turns a map of page number to encoded image bytes into a printable PDF. Layout reports one page
 * per map entry. Write decodes the images in ascending key order and draws each onto a PDF page
 * sized to the bitmap's pixels. It then writes the document to the destination and tells the
 * framework which pages were produced.
 */
package com.sollario.timessdk.ui.component.print

import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.util.Log
import java.io.FileOutputStream

/**
 * A [PrintDocumentAdapter] that generates a PDF from a given map of image bytes.
 */
class MultiImagePrintDocumentAdapter(
    private val imageMap: Map<Int, ByteArray>
) : PrintDocumentAdapter() {

    /**
     * One anti-aliased Paint is shared by every instance and used only for drawBitmap.
     */
    companion object {
        private const val TAG = "MultiImagePrintAdapter"
        private val PAINT = Paint().apply {
            isAntiAlias = true
        }
    }

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback?,
        extras: Bundle?
    ) {
        if (cancellationSignal?.isCanceled == true) {
            callback?.onLayoutCancelled()
            return
        }

        val info = PrintDocumentInfo.Builder("high_res_images")
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(imageMap.size)
            .build()

        // A null old value against non-null new attributes counts as changed, so the first layout
        // always reports a change.
        val changed = oldAttributes != newAttributes
        callback?.onLayoutFinished(info, changed)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback?
    ) {
        try {
            if (cancellationSignal?.isCanceled == true) {
                callback?.onWriteCancelled()
                return
            }

            val document = PdfDocument()
            val writtenPages = mutableListOf<PageRange>()
            
            // Preserves numerical order of pages 1, 2, 3...
            var printPageNum = 0
            // printPageNum counts map positions, not keys, and it advances even when an image
            // fails. Example: keys {1,2,3} with key 2 failing to decode report ranges [0,0] and
            // [2,2].
            for ((pageNumber, imageBytes) in imageMap.entries.sortedBy { it.key }) {
                printPageNum++
                
                if (cancellationSignal?.isCanceled == true) {
                    // Closing releases the document's pages before giving up; nothing is written
                    // to the destination.
                    document.close()
                    callback?.onWriteCancelled()
                    return
                }

                try {
                    // Decode the image
                    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

                    if (bitmap != null) {
                        // Create a PDF page based on the bitmap's dimensions
                        val pageInfo = PdfDocument.PageInfo.Builder(
                            bitmap.width,
                            bitmap.height,
                            printPageNum
                        ).create()

                        val pdfPage = document.startPage(pageInfo)
                        pdfPage.canvas.drawBitmap(bitmap, 0f, 0f, PAINT)
                        document.finishPage(pdfPage)
                        writtenPages.add(PageRange(printPageNum - 1, printPageNum - 1))

                        // Safe to free here because finishPage has already committed the drawing.
                        bitmap.recycle()
                    }
                } catch (e: Exception) {
                    // One bad image is logged and skipped, so the remaining images still print.
                    Log.w(TAG, "Failed to process image $pageNumber for printing", e)
                }
            }

            try {
                destination?.fileDescriptor?.let {
                    document.writeTo(FileOutputStream(it))
                }
            } finally {
                // Runs even when writeTo throws; the exception then reaches the outer catch and is
                // reported as a failure.
                document.close()
            }

            // All pages are reported as written when every image was drawn, whatever range was
            // requested; otherwise only the pages that were drawn are reported. With none drawn the
            // write fails, as the framework refuses an empty list of pages.
            if (writtenPages.isEmpty() && imageMap.isNotEmpty()) {
                callback?.onWriteFailed("No image could be drawn")
                return
            }
            // An empty map also takes the ALL_PAGES branch, since 0 written equals 0 entries.
            callback?.onWriteFinished(
                if (writtenPages.size == imageMap.size) arrayOf(PageRange.ALL_PAGES)
                else writtenPages.toTypedArray()
            )
        } catch (ex: Exception) {
            Log.e(TAG, "Error creating PDF for printing", ex)
            // The message may be null when the exception carries none.
            callback?.onWriteFailed(ex.message)
        }
    }
}
