/*
 * Wraps a Media3 MediaController as the reader SDK's IAudioInterface and translates between
 * AudioItem objects and the controller's MediaItem queue. Outgoing items go through
 * createMediaItem or playThisAudio, and items read back are rebuilt by audioItemFromMediaItem.
 * Queue lookups therefore compare items by their audio value, which also serves as the media id.
 * The controller holds all playback and queue state and nothing is cached here, so every queue
 * query rebuilds a fresh list.
 */
package com.sollario.livesdk.media

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import com.sollario.livesdk.util.milliSecondsToTimer
import com.sollario.livesdk.util.secondsToMinutesAndSeconds
import com.sollario.reader_sdk.component.audio.IAudioInterface
import com.sollario.reader_sdk.component.audio.IAudioItem

class AudioMediaController(
    private var mediaController: MediaController
) : IAudioInterface {
    override fun isPlaying(): Boolean {
        return mediaController.isPlaying
    }

    override fun getItemAt(index: Int): IAudioItem? =
        mediaController.getMediaItemAt(index)?.let { audioItemFromMediaItem(it) }

    override fun getCurrentItem(): IAudioItem? =
        mediaController.currentMediaItem?.let { audioItemFromMediaItem(it) }

    override fun getCurrentDuration(): Long {
        val duration = mediaController.duration
        // Returns whole seconds, while getCurrentPosition returns milliseconds; an unknown
        // duration gives 0.
        return if (duration == C.TIME_UNSET) 0L else duration / 1000
    }

    override fun getCurrentPosition(): Long = mediaController.currentPosition

    override fun seekTo(position: Long) {
        mediaController.seekTo(position)
    }

    override fun getItemCount(): Int = mediaController.mediaItemCount

    /**
     * Items that are not AudioItem instances are ignored.
     */
    override fun play(item: IAudioItem?, playNow: Boolean) {
        (item as? AudioItem)?.let {
            playThisAudio(
                playNow,
                it.articleHeadline,
                it.audioLength,
                it.audio,
                it.artist,
                it.imageURL,
                it.topic,
                it.getType(),
                mediaController,
                it.publishedDateTime
            )
        }
    }

    override fun play() {
        // Rebuilds the current item from its metadata; if playback is paused on that item,
        // playPause only resumes it.
        play(getCurrentItem(), true)
    }

    override fun pause() {
        mediaController.pause()
    }

    override fun stop() {
        mediaController.stop()
    }

    /**
     * A positive position drops the queue head and returns it: with queue A,B,C and B playing, A
     * is removed and playback then seeks from B to C. Zero or a negative position seeks to the
     * previous item and returns null.
     */
    override fun skip(position: Int): IAudioItem? {
        var result: IAudioItem? = null
        if (position > 0) {
            val headWasCurrent = mediaController.currentMediaItemIndex == 0
            //Remove 1st item
            (if (mediaController.mediaItemCount > 0) getItemAt(0) else null)?.let {
                result = it
                stop()
                mediaController.removeMediaItem(0)
            }

            //Move on if any items remain and the removed head was not the current item
            if (!headWasCurrent && mediaController.mediaItemCount > 0) {
                mediaController.seekToNext()
            }
        } else {
            mediaController.seekToPrevious()
        }
        return result
    }

    /**
     * An item with the same audio that is already queued is removed first, so re-adding it moves
     * it. With queue A,B,C, addItem(0, C) removes index 2 and inserts at 0, giving C,A,B. A
     * negative position appends.
     */
    override fun addItem(position: Int, item: IAudioItem) {
        (item as? AudioItem)?.let {

            createMediaItem(
                it.articleHeadline,
                it.audioLength,
                it.audio,
                it.artist,
                it.imageURL,
                it.topic,
                it.getType(),
                it.publishedDateTime
            ).let { mediaItem ->
                getQueue().let { queue ->
                    val removePosition = queue.indexOf(item)
                    if (removePosition > -1) {
                        queue.removeAt(removePosition)
                        mediaController.removeMediaItem(removePosition)
                    }
                    if (position > -1) {
                        mediaController.addMediaItem(position, mediaItem)
                    } else {
                        mediaController.addMediaItem(mediaItem)
                    }
                }
            }
        }
    }

    override fun removeItem(item: IAudioItem) {
        getQueue().indexOf(item).let { position ->
            if (position > -1) {
                mediaController.removeMediaItem(position)
            }
        }
    }

    /**
     * The returned list is a snapshot, so changing it does not change the controller's queue.
     */
    override fun getQueue(): ArrayList<IAudioItem> {
        val result = arrayListOf<IAudioItem>()
        for ( i in 0 until mediaController.mediaItemCount) {
            result.add(audioItemFromMediaItem(mediaController.getMediaItemAt(i)!!))
        }
        return result
    }

    override fun formattedTimer(): String {
        return "${formattedPosition()} - ${formattedDuration()}"
    }

    override fun formattedPosition(): String {
        return secondsToMinutesAndSeconds(mediaController.currentPosition / 1000)
    }

    override fun formattedDuration(): String {
        val duration = mediaController.duration
        // Unlike formattedPosition, this passes on the raw milliseconds; an unknown duration shows
        // as 0.
        return milliSecondsToTimer(if (duration == C.TIME_UNSET) 0L else duration)
    }

    /**
     * A null id never matches, and the first queued item with that id wins.
     */
    override fun findItem(id: String?): IAudioItem? {
        getQueue().forEach { nextItem ->
            if (null != id && id == nextItem.id) {
                return nextItem
            }
        }
        return null
    }

    override fun reset() {
        mediaController.clearMediaItems()
    }

    /**
     * Adds rather than replaces, so removeListener must be given the same instance.
     */
    fun setListener(listener: Player.Listener) {
        mediaController.addListener(listener)
    }

    fun removeListener(listener: Player.Listener) {
        mediaController.removeListener(listener)
    }
}
