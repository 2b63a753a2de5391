/*
 * Converts between reader audio fields and Media3 MediaItem objects, and drives the controller's
 * queue for playing, reordering and deleting entries. createMediaItem packs the fields into
 * MediaMetadata, keeps duration, type and publish time in an extras Bundle, and uses the album
 * value as the media id; audioItemFromMediaItem reads them back. Queue operations match entries by
 * media id. They copy the controller's items into a local list to find an index before acting on
 * the controller.
 */
package com.sollario.livesdk.media

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaController

fun playThisAudio(
    playNow: Boolean,
    headline: String,
    audioLength: Long,
    album: String?,
    artist: String?,
    imageUri: String?,
    topic: String?,
    type: String?,
    mediaController: MediaController,
    publishedDateTime: String?
) {
    createMediaItem(
        headline,
        audioLength,
        album,
        artist,
        imageUri,
        topic,
        type,
        publishedDateTime
    ).let {
        playPause(playNow, it, mediaController)
    }
}

fun createMediaItem(
    headline: String,
    audioLength: Long,
    album: String?,
    artist: String?,
    imageUri: String?,
    topic: String?,
    type: String?,
    publishedDateTime: String?
): MediaItem {
    val extra = Bundle().apply {
        putString("AUDIO_DURATION", audioLength.toString())
        // type.toString() stores the text "null" when type is null, and audioItemFromMediaItem
        // reads that text back unchanged.
        putString("AUDIO_TYPE", type.toString())
        putString("PUBLISHED_DATE_TIME", publishedDateTime)
    }

    // Artist, genre or album may be null, and a missing or empty image becomes Uri.parse("").
    val mediaItemBuilder = MediaMetadata.Builder()
        .setTitle(headline)
        .setArtist(artist)
        .setGenre(topic)
        .setAlbumTitle(album)
        .setArtworkUri(
            Uri.parse(
                if (imageUri != null && imageUri.isNotEmpty()) {
                    imageUri
                } else {
                    ""
                }
            )
        )
        .setExtras(extra)

    val mediaMetadata = mediaItemBuilder.build()

    // album must be non-null because it is asserted with !!, and it becomes the media id that
    // queue lookups compare.
    val mediaItem = MediaItem.Builder()
        .setMediaId(album!!)
        .setMediaMetadata(mediaMetadata)
        .build()

    return mediaItem
}

/**
 * Mirrors createMediaItem: a missing title, album, artist or genre becomes the text "null" through
 * toString(), and an unparsable duration becomes 0. createMediaItem writes no AUDIO_CATEGORY, so
 * its items take their genre as category. guid stays empty, so uniqueId falls back to the album.
 */
fun audioItemFromMediaItem(mediaItem: MediaItem): AudioItem {
    val mediaTitle = mediaItem.mediaMetadata.title.toString()
    val mediaDuration = mediaItem.mediaMetadata.extras?.getString("AUDIO_DURATION")?.toLongOrNull() ?: 0L
    val mediaAlbum = mediaItem.mediaMetadata.albumTitle.toString()
    val mediaArtist = mediaItem.mediaMetadata.artist.toString()
    val mediaImage = mediaItem.mediaMetadata.artworkUri?.toString()
    val mediaGenre = mediaItem.mediaMetadata.genre.toString()
    val mediaType = mediaItem.mediaMetadata.extras?.getString("AUDIO_TYPE")
    val mediaPublishDate = mediaItem.mediaMetadata.extras?.getString("PUBLISHED_DATE_TIME")
    val mediaCategory = mediaItem.mediaMetadata.extras?.getString("AUDIO_CATEGORY") ?: mediaItem.mediaMetadata.genre.toString()

    return AudioItem(
        articleHeadline = mediaTitle,
        audioLength = mediaDuration,
        audio = mediaAlbum,
        artist = mediaArtist,
        imageURL = mediaImage,
        topic = mediaGenre,
        type = mediaType,
        publishedDateTime = mediaPublishDate,
        category = mediaCategory
    )
}

/**
 * Nothing happens when both newItem and the current item are null; with playNow false the item is
 * only appended to the queue.
 */
fun playPause(
    playNow: Boolean,
    newItem: MediaItem? = null,
    mediaController: MediaController
) {

    // Without a new item, fall back to the current one
    (newItem ?: mediaController.currentMediaItem)?.let { playingItem ->
        if (playNow) {
            //If the player is already playing we add the item to the playlist and jump to it
            if (mediaController.isPlaying) {
                // The item is appended at the end, so the jump targets index mediaItemCount - 1 at
                // position 0.
                mediaController.addMediaItem(playingItem)
                mediaController.getMediaItemAt(mediaController.mediaItemCount - 1)
                mediaController.seekTo(mediaController.mediaItemCount - 1, 0L)
            } else {
                // Matching is by media id, so an item that is already current is not queued again
                // and play() below just resumes it.
                if (mediaController.currentMediaItem?.mediaId != playingItem.mediaId) {
                    mediaController.addMediaItem(playingItem)
                    mediaController.seekTo(mediaController.mediaItemCount - 1, 0L)
                }

                // Plays an appended item from its start, or resumes the current one.
                mediaController.play()

                val serviceFilterData = HashMap<String, String?>()

                serviceFilterData["%UNIQUE_ID%"] = playingItem.mediaId
            }
        } else {
            mediaController.addMediaItem(playingItem)
        }
    }
}

fun onAudioIconClickFromAudioList(
    headline: String,
    album: String,
    audioLength: String,
    artist: String?,
    imageUri: String?,
    mediaController: MediaController?,
    openAudioDetailSheet: () -> Unit
) {
    // The sheet opens only when a controller exists and has a current item; otherwise the call
    // does nothing.
    if (mediaController != null) {
        if (mediaController.currentMediaItem != null) {
            openAudioDetailSheet()
            return
        }
    }
}

fun onSwapItemsMedia(
    mediaController: MediaController?,
    mediaItemList: List<MediaItem>,
    from: Int,
    to: Int
) {

    // from and to index mediaItemList, whose order may differ from the controller's, so they are
    // mapped to controller indices by media id. With list B,A, queue A,B, from 0 and to 1, queue
    // index 1 moves to 0.
    val fromItem = mediaItemList[from]
    val toItem = mediaItemList[to]

    val songQueueList: MutableList<MediaItem> = mutableListOf()

    if (mediaController != null) {
        // With one item or none the list stays empty, so no move happens.
        if (mediaController.mediaItemCount > 1) {
            (0..<mediaController.mediaItemCount).forEach { position ->
                songQueueList.add(mediaController.getMediaItemAt(position))
            }
        }
    }

    val fromIndex = songQueueList.indexOfFirst { it.mediaId == fromItem.mediaId }
    val toIndex = songQueueList.indexOfFirst { it.mediaId == toItem.mediaId }
    // If both the indexes are present in the queue
    if (fromIndex != -1 && toIndex != -1) {
        mediaController?.moveMediaItem(fromIndex, toIndex)
    }
}

/**
 * The item is removed wherever it is queued. With fromCurrentPlay true and a next item, playback
 * moves to that item first so it continues after the removal.
 */
fun deleteMediaFromList(
    context: Context,
    mediaController: MediaController?,
    item: MediaItem,
    fromCurrentPlay: Boolean = false
) {
    val songQueueList = mutableListOf<MediaItem>()
    if (mediaController != null) {
        (0..<mediaController.mediaItemCount).forEach { position ->
            songQueueList.add(mediaController.getMediaItemAt(position))
        }
        // Only the first entry with that media id is removed.
        val removeItemIndex = songQueueList.indexOfFirst { it.mediaId == item.mediaId }
        //removing the item from the queue, moving on first if it is the one playing
        if (removeItemIndex != -1) {
            // Seeking does not reorder the queue, so removeItemIndex stays valid after moving on.
            if (fromCurrentPlay) {
                if (mediaController.hasNextMediaItem()) {
                    mediaController.seekToNext()
                    mediaController.currentMediaItem?.mediaId
                }
            }
            removeMediaItemFromPlayList(mediaController, removeItemIndex)
        }
    }
}

/**
 * itemIndex must lie within the controller's queue.
 */
fun removeMediaItemFromPlayList(mediaController: MediaController, itemIndex: Int) {
    mediaController.removeMediaItem(itemIndex)
}

fun Context.setAudioPauseTimeForResumePlayback(key: String, value: Long) {
}
