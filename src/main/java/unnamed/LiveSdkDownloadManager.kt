/*
 * Queues download requests and hands them one at a time to the platform DownloadManager, saving
 * each file in the public Downloads directory under a "temp_" prefixed name. After each enqueue, a
 * background thread polls the download's byte counts once a second and posts progress or a stall
 * timeout to the listener on the main thread. A completion broadcast, received once setContext has
 * registered the receiver, checks the finished row, strips the prefix by renaming the file,
 * reports a DownloadEntity or a failure, and starts the next queued item. The fields downloadId,
 * isDownloading, lastBytes and lastUpdate describe only the current download, and setContext must
 * run before startDownload.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.sollario.livesdk.data.entity.DownloadEntity
import com.sollario.livesdk.managers.download.DownloadItem
import com.sollario.livesdk.managers.download.DownloadType
import java.io.File
import java.util.LinkedList
import java.util.Queue

/**
 * A singleton class that manages file downloads using the DownloadManager service.
 */
class LiveSdkDownloadManager private constructor() {
    /**
     * Bound to the main looper so callbacks raised on the polling thread reach the listener on the
     * main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var context: Context
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: LiveSdkDownloadManager? = null

        fun getInstance(): LiveSdkDownloadManager{
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from each creating one.
            return instance ?: synchronized(this){
                instance ?: LiveSdkDownloadManager().also { instance = it }
            }
        }
    }
    private lateinit var downloadManager: DownloadManager
    /**
     * Id of the single active download. Both the receiver and the poller compare against it, so a
     * later enqueue makes them ignore the earlier id.
     */
    private var downloadId: Long = 0
    /**
     * Gate that keeps startDownload from enqueueing a second request while one is active. It is
     * cleared by the completion, timeout and missing-column paths.
     */
    private var isDownloading = false
    private val downloadQueue: Queue<DownloadItem> = LinkedList()
    private var listener: DownloadManagerListener? = null
    /**
     * Byte count and time from the last poll that saw progress, used for stall detection.
     * processNextDownload resets both before each item.
     */
    private var lastBytes = 0
    private var lastUpdate: Long = 0

    interface DownloadManagerListener {
        fun onDownloadComplete(downloadEntity: DownloadEntity)
        fun onDownloadFailed(uri: String, failReason: String)
        fun onDownloadProgress(uri: String, progress: Int)
    }

    /**
     * Initialises the lateinit downloadManager and context, so startDownload and
     * unregisterReceiver fail before this is called. Passing the application context keeps the
     * singleton from holding an activity.
     */
    fun setContext(context: Context) {
        this.context = context
        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        ContextCompat.registerReceiver(context, downloadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    fun setListener(listener: DownloadManagerListener?) {
        this.listener = listener
    }

    /**
     * Adds the item to the tail of the queue. If a download is already running, the item waits
     * until the receiver or the timeout path calls processNextDownload.
     */
    fun startDownload(downloadItem: DownloadItem) {
        downloadQueue.offer(downloadItem)
        if (!isDownloading) {
            processNextDownload()
        }
    }

    /**
     * When the queue is empty, only the counters are reset and nothing is enqueued.
     */
    private fun processNextDownload() {
        lastBytes = 0
        lastUpdate = System.currentTimeMillis()
        val downloadItem = downloadQueue.poll()
        if (downloadItem != null) {
            isDownloading = true
            val uri = downloadItem.url
            val title = downloadItem.title
            val description = downloadItem.description

            // For example, title "episode.mp3" gives the notification title "episode" and the file
            // "temp_episode.mp3". A title without a dot is used whole.
            val request = DownloadManager.Request(Uri.parse(uri))
                .setTitle(title.split(".")[0])
                .setDescription(description)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "temp_${downloadItem.title}"
                )

            // Each metadata entry is sent as an HTTP request header, for example for
            // authorization.
            downloadItem.metadata.forEach { (key, value) ->
                request.addRequestHeader(key, value)
            }

            downloadId = downloadManager.enqueue(request)

            // A new polling thread is started for every download.
            Thread {
                checkProgress(uri)
            }.start()
        }
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // Broadcasts for other download ids, or that arrive while no listener is set, are
            // ignored entirely.
            if (id == downloadId && listener != null) {
                val query = DownloadManager.Query().setFilterById(downloadId)
                val cursor: Cursor? = downloadManager.query(query)

                cursor?.use {
                    if (it.moveToFirst()) {
                        val downloadUri = it.getString(it.getColumnIndex(DownloadManager.COLUMN_URI))

                        val columnIndex = it.getColumnIndex(DownloadManager.COLUMN_TITLE)
                        val titleIndex = it.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION)
                        val columnStatus = it.getColumnIndex(DownloadManager.COLUMN_STATUS)
                        val mediaType = it.getString(it.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE))
                        val title = it.getString(columnIndex)
                        val description = it.getString(titleIndex)

                        if (columnStatus != -1) {
                            val status = it.getInt(columnStatus)
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                val columnIndexLocalUri = it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                                if (columnIndexLocalUri != -1) {
                                    val localFileUri = it.getString(columnIndexLocalUri)
                                    // COLUMN_LOCAL_URI is a file URI, so its path gives the
                                    // on-disk location of the temp file.
                                    val tempPath = Uri.parse(localFileUri).path!!
                                    val tempFile = File(tempPath)
                                    // For example, "temp_episode.mp3" is renamed to "episode.mp3"
                                    // in the same directory.
                                    val newFileName = tempFile.name.removePrefix("temp_")
                                    val newFile = File(tempFile.parent, newFileName)
                                    if (tempFile.renameTo(newFile)) {
                                        // The media type from the row picks the DownloadType, and
                                        // the author is parsed from the description text.
                                        val downloadEntity = DownloadEntity(
                                            id,
                                            newFile.absolutePath,
                                            title,
                                            description,
                                            status,
                                            getDownloadType(mediaType!!),
                                            getAuthorFromString(description!!),
                                            downloadUri
                                        )
                                        listener!!.onDownloadComplete(downloadEntity)
                                    } else {
                                        listener!!.onDownloadFailed(downloadUri!!, "Failed to rename file")
                                    }
                                } else {
                                    listener!!.onDownloadFailed(downloadUri!!, "Local URI not found in the cursor")
                                }
                            } else {
                                listener!!.onDownloadFailed(downloadUri!!, "Download failed")
                            }
                        } else {
                            listener!!.onDownloadFailed(downloadUri!!, "COLUMN_STATUS not found in the cursor")
                        }
                    }
                }
                // The queue advances after every matching broadcast, whatever the outcome,
                // including when the cursor has no row.
                isDownloading = false
                processNextDownload()
            }
        }
    }

    /**
     * Runs on its own thread and queries the same download id once per second until the bytes
     * reach the total, a stall times out, or the byte columns are missing.
     */
    private fun checkProgress(uri: String) {
        var downloading = true
        while (downloading) {
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor: Cursor? = downloadManager.query(query)
            if (cursor != null) {
                cursor.use {
                    if (it.moveToFirst()) {
                        val bytesDownloadedIndex = it.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                        val totalBytesIndex = it.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                        if (bytesDownloadedIndex != -1 && totalBytesIndex != -1) {
                        val bytesDownloaded = it.getInt(bytesDownloadedIndex)
                        val totalBytes = it.getInt(totalBytesIndex)

                        // For example, 2,500,000 of 10,000,000 bytes gives 25. While the total is
                        // unknown (0 or -1), 0 is reported.
                        val progress = if (totalBytes > 0) {
                            ((bytesDownloaded.toFloat() / totalBytes) * 100).toInt()
                        } else {
                            0
                        }

                        val currentTime = System.currentTimeMillis()
                        // Any change in the byte count restarts the stall clock.
                        if (bytesDownloaded != lastBytes) {
                            lastBytes = bytesDownloaded
                            lastUpdate = currentTime
                        } else {
                            // If no bytes arrive for over 4000 ms, a timeout is
                            // reported, the enqueued download is removed and the next item
                            // starts on the main thread.
                            if (currentTime - lastUpdate > 4000) { // 4 seconds
                                // The id is captured so that the posted block removes the download
                                // and advances only if no newer download has replaced it in the
                                // meantime.
                                val timedOutId = downloadId
                                handler.post {
                                    listener?.onDownloadFailed(uri, "Download timed out")
                                    if (downloadId == timedOutId) {
                                        downloadManager.remove(timedOutId)
                                        isDownloading = false
                                        processNextDownload()
                                    }
                                }
                                return
                            }
                        }

                        // Progress is posted on every poll, so repeated values are reported too.
                        handler.post {
                            listener?.onDownloadProgress(uri, progress)
                        }

                        // A total of -1 means the size is unknown, so polling continues. Ending
                        // the loop here does not advance the queue; the completion broadcast does
                        // that.
                        if (bytesDownloaded >= totalBytes && totalBytes != -1) {
                            downloading = false
                        }
                        } else {
                            handler.post {
                                listener?.onDownloadFailed(uri, "Bytes column(s) not found")
                            }
                            isDownloading = false
                            processNextDownload()
                            return
                        }
                    }
                }
            }
            // The sleep also runs when the cursor is null or empty, so polling keeps going.
            Thread.sleep(1000)
        }
    }

    fun unregisterReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which makes repeated calls harmless.
        try {
            context.unregisterReceiver(downloadReceiver)
        } catch (e: IllegalArgumentException) {
            // Receiver not registered, ignore
        }
    }

    /**
     * Case-insensitive, and the lazy group stops at the first "]". For example, "Notes [author:
     * The Host]" gives "The Host". Text without the tag gives "Unknown".
     */
    private fun getAuthorFromString(string: String): String {
        val regex = Regex("\\[Author: (.+?)]", RegexOption.IGNORE_CASE)
        val matchResult = regex.find(string)
        return matchResult?.groupValues?.get(1) ?: "Unknown"
    }

    /**
     * The substring match is case-sensitive. For example, "audio/mpeg" maps to PODCAST, while
     * "video/mp4" and "AUDIO/MPEG" map to CONTENT.
     */
    fun getDownloadType(mediaType: String): DownloadType {
        return if (mediaType.contains("audio")) {
            DownloadType.PODCAST
        } else {
            DownloadType.CONTENT
        }
    }
}
