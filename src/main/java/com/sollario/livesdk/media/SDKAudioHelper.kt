/*
 * Declares the audio control surface: transport calls, an editable queue of IAudioItem, access to
 * a MediaController future, and LiveData for the playing and completion states.
 */
package com.sollario.livesdk.media

import androidx.lifecycle.LiveData
import androidx.media3.session.MediaController
import com.google.common.util.concurrent.ListenableFuture
import com.sollario.reader_sdk.component.audio.IAudioInterface
import com.sollario.reader_sdk.component.audio.IAudioItem
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer

interface SDKAudioHelper {

    val defaultTTSPlayer : TTSPlayer

    var backButtonType: Int

    fun pause()

    fun play()

    fun stop()

    /**
     * The default argument calls getCurrentItem() each time the method is called without an item.
     */
    fun getAudioController(item: IAudioItem? = getCurrentItem()): IAudioInterface?

    fun removeListener()

    fun skip(count: Int)

    fun reset()

    fun audioPressed(audioItem: IAudioItem, playNow: Boolean)

    fun getMediaControllerFuture(): ListenableFuture<MediaController>?

    fun resetMediaController()

    fun addItemToQueue(index: Int = -1, item: IAudioItem)

    fun removeItemFromQueue(item: IAudioItem)

    fun getItemCount(): Int

    /**
     * Both this and onAudioCompletion return observable LiveData rather than a current value.
     */
    fun isAudioPlaying(): LiveData<Boolean>

    fun onAudioCompletion(): LiveData<Boolean>

    fun getCurrentItem(): IAudioItem?

    fun getQueue(): ArrayList<IAudioItem>
}
