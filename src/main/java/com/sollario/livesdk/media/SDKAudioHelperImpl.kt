/*
 * Keeps one play queue shared by two players and drives it: a Media3 MediaController, connected
 * asynchronously to PlaybackService, and the reader SDK's TTS player. Items are routed to a player
 * by their class. play() always takes the head of playQueue, stops the other player when the item
 * class changes, updates the LiveData for playing, current and completed state, and sends a
 * tracking event. Completion comes back through the Player.Listener (ended state or automatic
 * transition) or through onPageReadComplete; each path removes the finished item, then plays the
 * new head or flags completion. Every queue change is broadcast on the action bus.
 */
package com.sollario.livesdk.media

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.model.ExtendedTtsData
import com.sollario.livesdk.util.tracking.LiveAppPropertyLabel
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.audio.IAudioInterface
import com.sollario.reader_sdk.component.audio.IAudioItem
import com.sollario.reader_sdk.component.text_to_speech.TTSData
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer
import com.sollario.reader_sdk.component.tracking.ITrackingManager
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager

class SDKAudioHelperImpl(val context : Context): SDKAudioHelper, TTSPlayer.TTSPlayerCallback {

    /**
     * Stays null until controllerFuture completes, so AudioItem calls made before then are skipped
     * through the safe calls.
     */
    var mediaController: AudioMediaController? = null
    private val _audioPlaying = MutableLiveData<Boolean>(false)
    /**
     * audioPlaying is a getter-only property declared further down, so it is safe to reference
     * here despite the declaration order.
     */
    override fun isAudioPlaying(): LiveData<Boolean> = audioPlaying

    override fun onAudioCompletion(): LiveData<Boolean> = audioCompleted
    private val playQueue = ArrayList<IAudioItem>()
    private val _currentItem = MutableLiveData<IAudioItem?>(null)
    /**
     * Set to true once the queue drains after finishing or skipping. It goes back to false when an
     * item is added to an empty queue or on reset().
     */
    val _audiCompleted = MutableLiveData<Boolean>(false)
    /**
     * Records that playback is intended. play() sets it, and pause(), stop() and reset() clear it;
     * the player listener reads it to restart playback that stopped unexpectedly.
     */
    private var shouldBePlaying = false

    /**
     * Return the correct player for the given item
     */
    override fun getAudioController(item: IAudioItem?): IAudioInterface? {
        // AudioItem goes to the Media3 wrapper and TTSData to the TTS player. Any other type,
        // including null, gets null, so callers using ?. simply do nothing.
        if(item is AudioItem) return mediaController
        if(item is TTSData) return ttsPlayer
        return null
    }

    private var sessionToken: SessionToken? = null
    private val controllerFuture: ListenableFuture<MediaController>
    private val ttsPlayer: TTSPlayer

    init {
        Log.v("createNotificationChannel", "init")
        sessionToken = SessionToken(context, ComponentName(context, PlaybackService::class.java))

        // The listener runs on the main executor and only after the future has completed, so get()
        // does not block and mediaController is assigned on the main thread, where the LiveData
        // setters also run.
        this.controllerFuture = MediaController.Builder(context, sessionToken!!).buildAsync()
        controllerFuture.addListener(
            {
                // Call controllerFuture.get() to retrieve the MediaController.
                val audiController = controllerFuture.get()
                mediaController = AudioMediaController(audiController)
                mediaController?.setListener(mediaControllerListener)
            },
            ContextCompat.getMainExecutor(context)
        )
        Log.d("ReaderManagerInstance", ReaderManagerInstance.getInstance().toString())
        // Passing this registers the helper as the TTS callback, so onParagraphChange and
        // onPageReadComplete below receive TTS progress.
        ttsPlayer = ReaderManagerInstance.getInstance().getTtsPlayer(this)
    }



    override fun getMediaControllerFuture(): ListenableFuture<MediaController>  = controllerFuture

    // Function to handle articleSDK pressing the play button

    override fun audioPressed(audioItem: IAudioItem, playNow : Boolean) {
        // Index 0 puts the item at the head, which is the item play() picks; -1 means append at
        // the end.
        val index = if(playNow) 0 else  -1
        // The completed flag is cleared only when this item starts a fresh queue.
        if(playQueue.isEmpty()) _audiCompleted.value = false
        addItemToQueue(index, audioItem)
        if(playNow) {
            play()
        }
    }

    override fun skip(i: Int) {
        val audioController = this.getAudioController()
        // The current item is dropped from the queue only when the controller's skip returns a
        // non-null result.
        val skip = audioController?.skip(i)
        if(skip != null) {
            //Find the current item in the queue by its id
            val mappedEntry = playQueue.find{
                it.id == currentItem.value?.id
            }
            mappedEntry?.let {
                playQueue.remove(mappedEntry)

            }
            if(playQueue.isEmpty()) _audiCompleted.value = true
            notifyQueueChanged()
        }

        // This restarts from the new head. play() returns early if that item is already playing
        // under the same id.
        if(playQueue.size > 0) {
            play()
            notifyQueueChanged()
        }

    }

    override fun getQueue(): ArrayList<IAudioItem> {
        // Returns the live list, not a copy, so changes made through it bypass notifyQueueChanged
        // and the controllers.
        return playQueue
    }

    override fun getCurrentItem(): IAudioItem? {
        return _currentItem.value
    }

    override fun getItemCount(): Int {
        return playQueue.size
    }

    // Function to add audio item to queue
    override fun addItemToQueue(index:Int, item: IAudioItem) {
        // Re-adding the item that is currently set is ignored. For example, pressing play again on
        // the playing article changes nothing.
        if(item.id != _currentItem.value?.id) {
            // indexOf uses equals, so an item already queued is moved rather than duplicated: it
            // is removed, then inserted at index or appended.
            val existingIndex = playQueue.indexOf(item)
            if(existingIndex > -1) {
                playQueue.removeAt(existingIndex)
            }
            if (index > -1) {
                playQueue.add(index, item)
            }
            else{
                playQueue.add(item)
            }
            val audioController = getAudioController(item)
            // The controller receives the same index, including -1 for append, so its own list
            // mirrors playQueue.
            audioController?.addItem(index, item)
            notifyQueueChanged()
        }
    }

    // Function to remove audio item from queue
    override fun removeItemFromQueue(item: IAudioItem) {
        // _currentItem is left unchanged; callers that remove the current item clear it
        // themselves.
        playQueue.remove(item)
        val audioController = getAudioController(item)
        audioController?.removeItem(item)
        notifyQueueChanged()
    }

    fun notifyQueueChanged(){
        // Any failure in the bus is swallowed, so queue operations never fail because of it.
        try { ActionEventBus.sendActionEvent(ActionEvent("TTS_QUEUE_CHANGED")) }
        catch (e: Throwable) { e.printStackTrace() }
    }


    val audioPlaying: LiveData<Boolean> get() = _audioPlaying
    val currentItem: LiveData<IAudioItem?> get() = _currentItem
    val audioCompleted: LiveData<Boolean> get() = _audiCompleted


    val mediaControllerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            if(isPlaying == false && shouldBePlaying && (playQueue.isNotEmpty() || _currentItem.value != null)){
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    try {
                        play()
                    }catch (e: Exception){

                    }
                }
            }
            _audioPlaying.value = isPlaying
        }


        override fun onPlaybackStateChanged(playbackState: Int) {
            // Audio Queueing management
            if (playbackState ==  Player.STATE_ENDED) {
                _currentItem.value?.let {
                    mediaController?.pause()
                    mediaController?.removeItem(it)
                    playQueue.remove(it)
                    if(playQueue.isNotEmpty()) {
                        play()
                        notifyQueueChanged()
                    }
                    else{
                        _audiCompleted.value = true
                        _currentItem.value = null
                        notifyQueueChanged()
                    }
                }
            }
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // An automatic transition is treated the same as an end. The controller's next media
            // item is not followed; playQueue alone decides what plays next.
            if(reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO){
                _currentItem.value?.let {
                    mediaController?.pause()
                    mediaController?.removeItem(it)
                    playQueue.remove(it)
                    if(playQueue.isNotEmpty()) {
                        play()
                        notifyQueueChanged()
                    }
                    else{
                        _audiCompleted.value = true
                        _currentItem.value = null
                        notifyQueueChanged()
                    }

                }
            }
        }
    }




    override fun play() {
        shouldBePlaying = true
        // play() always plays the head of the queue; an empty queue clears both the playing state
        // and the intent flag.
        var item = if(playQueue.isEmpty()) null else playQueue[0]

        //return if we cant get an item to play
        if(item == null){
            _audioPlaying.value = false
            shouldBePlaying = false
            return
        }

        //Nothing to do when this item is already the one playing
        if(_audioPlaying.value != false && _currentItem.value?.id == item?.id) return

        //Stop previous controller if they are not of the same type
        if (_currentItem.value?.javaClass != item?.javaClass) {
            //stop the prev item
            val audioController = getAudioController(_currentItem.value)
            // The previous player is stopped only when the item class changes, for example
            // switching from TTSData to AudioItem. When nothing is current, the controller is null
            // and nothing is stopped.
            audioController?.stop()
        }
        // The state is published before the controller call, so observers see the new item even if
        // the player has not started yet.
        _currentItem.value = item
        _audioPlaying.value = true

        //Send the item to the correct controller
        val audioController = getAudioController(item)
        audioController?.play(item, true)

        var id  = item.id
        val itemType = item.type
        val source: String
        val eventName: String
        // Only the type "audio_podcast" counts as podcast; every other type is tracked as an
        // article played through TTS.
        if(itemType == "audio_podcast"){
            source = "podcast"
            eventName = "com.sollario.articleSDK.podcastResume"
        }
        else {
            eventName = "tts.play"
            source = "article"
        }

        // The position is read after the play call, from the TTS player for articles and from the
        // Media3 controller otherwise.
        val position: Long? = if(source == "article") ttsPlayer.currentPosition else mediaController?.currentPosition

        // Podcasts are tracked by their unique id
        if(item.type == "audio_podcast" && item is AudioItem){
            // This throws if a podcast AudioItem has no uniqueId.
            id = item.uniqueId!!
        }

        // Track the play event
        val params = hashMapOf<String, Any?>(
            "%UNIQUE_ID%" to id,
            LiveAppPropertyLabel.PODCAST_UNIQUE_ID to id,
            LiveAppPropertyLabel.AUDIO_SOURCE to source,
            LiveAppPropertyLabel.AUDIO_TITLE to item.title,
            LiveAppPropertyLabel.PODCAST_EPISODE_TITLE to item.title,
            LiveAppPropertyLabel.PODCAST_TILE to item.genre,
            LiveAppPropertyLabel.DURATION to item.duration,
            "%SECTION%" to item.genre,
            LiveAppPropertyLabel.SUB_SECTION to item.genre,
            LiveAppPropertyLabel.ELAPSED to position,
            "%CATEGORY%" to item.category,
            "%HEADLINE%" to item.title
        )
        // Only these two classes provide a publish date; for other items %DATE% is absent from
        // params.
        if(item is ExtendedTtsData){
            params["%DATE%"] = item.publishedDateTime
        }
        else if(item is AudioItem){
            params["%DATE%"] = item.publishedDateTime
        }

        // The event is sent only when the tracking manager is an ISdkTrackingManager; otherwise it
        // is silently skipped.
        val readerManager: IReaderManager? = ReaderManagerInstance.getInstance()
        val trackingManager: ITrackingManager? = readerManager?.trackingManager
        (trackingManager as? ISdkTrackingManager)?.trackEvent(eventName, params)
    }


    override fun pause() {
        // The flag is cleared before pausing, so the resulting onIsPlayingChanged(false) does not
        // trigger a restart.
        shouldBePlaying = false
        val item = _currentItem.value
        item?.let {
            _audioPlaying.value = false
            val audioController = getAudioController(item)
            audioController?.pause()
        }
    }

    override fun stop() {
        // Only the current item leaves the queue; the remaining items stay and will not start
        // until play() is called.
        shouldBePlaying = false
        val item = _currentItem.value
        item?.let {
            _audioPlaying.value = false
            this.removeItemFromQueue(item)
            //stop the prev item
            val audioController = getAudioController(item)
            audioController?.stop()
            _currentItem.value = null
        }
    }

    /**
     * The queue and both players are cleared only when an item is current; with no current item,
     * playQueue is kept.
     */
    override fun reset() {
        shouldBePlaying = false
        _audiCompleted.value = false
        // Perform any additional cleanup or release operations
        if (_currentItem.value != null) {
            _audioPlaying.value = false
            if (mediaController?.isPlaying == true)
            {
                mediaController?.stop()
            }
            if(ttsPlayer.isPlaying){
                ttsPlayer.pause()
                ttsPlayer.stop()
            }
            mediaController?.reset()
            ttsPlayer.reset()
            playQueue.clear()
        }
        _currentItem.value = null
    }

    /**
     * LiveData and shouldBePlaying are left untouched here; only the players and the queue are
     * emptied.
     */
    override fun resetMediaController(){
        try {
            mediaController?.reset()
            ttsPlayer.reset()
            playQueue.clear()
        }
        catch (e: Exception) { e.printStackTrace() }
    }



    override val defaultTTSPlayer: TTSPlayer get() {
        return ttsPlayer
    }

    //Region TTS Player Manager functions

    override fun onParagraphChange(id: String, index: Int) {
        _currentItem.value?.let {
            // The paragraph index is stored on the current item as its position.
            it.setPosition(index)
        }
    }

    /**
     * The finished page is always removed, but the next item plays only when isCompleted is true.
     * If it is false and items remain, _currentItem stays set and nothing else happens.
     */
    override fun onPageReadComplete(isCompleted: Boolean) {
        _currentItem.value?.let {
            removeItemFromQueue(it)
            if(isCompleted && playQueue.isNotEmpty()) {
                play()
                notifyQueueChanged()

            }
            else if(playQueue.isEmpty()) {
                _audiCompleted.value = true
                _currentItem.value = null

            }
        }
    }


    override fun removeListener(){
        // This detaches the listener and then stops PlaybackService; the controller itself is left
        // in place.
        mediaController?.removeListener(mediaControllerListener)
        stopPlaybackService()
    }

    fun stopPlaybackService() {
        val intent = Intent(context, PlaybackService::class.java)
        context.stopService(intent)
    }

    /**
     * Backing value, 0 until set through backButtonType.
     */
    private var mBackButtonType: Int = 0
    override var backButtonType: Int
        get() {
            return mBackButtonType
        }
        set(backText) {
            mBackButtonType = backText
        }

}
