/*
 * Runs a Media3 session service around one ExoPlayer built in onCreate, which streams over HTTP
 * with cross-protocol redirects allowed and speech audio attributes. Media controllers reach the
 * session through onGetSession, while a bind intent carrying PLAYBACKSERVICEKEY gets a local
 * binder that hands back the service object itself. A player listener passes the position to
 * setAudioPauseTimeForResumePlayback when playback stops mid-item. On an automatic advance the
 * listener passes 0 for the finished item and removes it from the playlist. onDestroy releases the
 * player, then the session, and clears the field.
 */
package com.sollario.livesdk.media

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/**
 * The service is its own MediaSession.Callback, set in onCreate, so onAddMediaItems below receives
 * the items that controllers send.
 */
class PlaybackService : MediaSessionService(), MediaSession.Callback {

    companion object {
        /**
         * Only the presence of this extra in onBind matters, not its value.
         */
        const val PLAYBACKSERVICEKEY = "PlayBackKey"
    }

    private var mediaSession: MediaSession? = null
    private lateinit var exoPlayer: ExoPlayer

    inner class PlaybackServiceBinder : Binder() {
        fun getService() = this@PlaybackService
    }

    /**
     * A null intent, missing extras or a missing key all fall through to MediaSessionService's own
     * binding, which serves media controllers.
     */
    override fun onBind(intent: Intent?): IBinder? {
        if ( intent != null){
            val extras = intent.extras
            if ( extras != null){
                if ( extras.containsKey(PLAYBACKSERVICEKEY) ){
                    return PlaybackServiceBinder()
                }
            }
        }

        return super.onBind(intent)
    }

    /**
     * Every controller gets the same session; it is null before onCreate and after onDestroy.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()

        // The app name given to getUserAgent is empty.
        val httpDataSourceFactory: DataSource.Factory = DefaultHttpDataSource.Factory().setUserAgent(
            Util.getUserAgent(this, "")
        ).setAllowCrossProtocolRedirects(true)

        // DefaultDataSource sends http(s) URIs to the HTTP factory above and opens local schemes
        // itself.
        val dataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(this, httpDataSourceFactory)
        val audioAttributes = AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).setUsage(C.USAGE_MEDIA).build()

        // Passing false for audio focus leaves focus handling out of the player, and playback
        // keeps going when headphones disconnect.
        exoPlayer = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .setHandleAudioBecomingNoisy(false)
            .setAudioAttributes(audioAttributes, false)
            .build()

        // Build the media session
        mediaSession = MediaSession.Builder(this, exoPlayer).setCallback(this).build()

        mediaSession?.player = exoPlayer

        exoPlayer.addListener(object : Player.Listener {

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                // Nothing is saved at position 0 or at or past the end; an unknown duration is
                // C.TIME_UNSET, a very negative value, so the position check also returns then.
                if (exoPlayer.currentMediaItem == null || exoPlayer.currentPosition <= 0 || exoPlayer.currentPosition >= exoPlayer.duration) return
                if (!exoPlayer.isPlaying) {
                    // pausing playback: remember the position for resuming later
                    setAudioPauseTimeForResumePlayback(
                        exoPlayer.currentMediaItem!!.mediaId,
                        exoPlayer.currentPosition)
                }
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                // Only transitions caused by an item finishing get here; seeks and playlist edits
                // are ignored.
                if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
                    val prevIndex = exoPlayer.previousMediaItemIndex
                    // For example, when index 0 finishes and index 1 starts, prevIndex is 0 and
                    // that item's mediaId is saved with position 0; under repeat-one prevIndex
                    // equals the current index and nothing is saved.
                    if (prevIndex != C.INDEX_UNSET && prevIndex != exoPlayer.currentMediaItemIndex) {
                        try {
                            val mediaId = exoPlayer.getMediaItemAt(prevIndex).mediaId
                            setAudioPauseTimeForResumePlayback(mediaId, 0)
                        } catch (exp: Exception) {
                            exp.printStackTrace()
                        }
                    }
                    // Removing the finished entry shifts the rest down, so the item now playing
                    // moves to index 0.
                    exoPlayer.removeMediaItem(prevIndex)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                System.out.println("onPlayerError with ${error.errorCode} and ${error.message}")
            }

            override fun onPlayerErrorChanged(error: PlaybackException?) {
                super.onPlayerErrorChanged(error)
                System.out.println("onPlayerErrorChanged: ${error?.errorCode} and ${error?.message}")
            }
        })

    }


    /**
     * This runs on every onCreate; creating a channel id that already exists does not add a second
     * channel.
     */
    private fun createNotificationChannel() {
        Log.v("createNotificationChannel", "")
        val id = "music_player_channel"
        val name = "Music Player"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(id, name, importance)
        // Register the channel with the system
        val notificationManager: NotificationManager =
            getSystemService(NotificationManager::class.java) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    override fun onDestroy() {
        // The player is released before the session that wraps it, and a failing removeSession is
        // only printed.
        stopForeground(STOP_FOREGROUND_REMOVE)
        mediaSession?.run {
            player.release()
            release()
            try {
                removeSession(this)
            } catch (exp : Exception){
                exp.printStackTrace()
            }
            mediaSession = null
        }
        super.onDestroy()
    }

    /**
     * When the app's task is swiped away, playback pauses and the service stops itself, which
     * leads to onDestroy.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        val player = mediaSession?.player
        if (player != null && player.playWhenReady) {
            player.pause()
        }
        stopSelf()
    }

    override fun stopService(name: Intent?): Boolean {
        return super.stopService(name)
    }

    override fun onAddMediaItems(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>): ListenableFuture<MutableList<MediaItem>> {
        // Controllers put the playable URI in mediaId, so each item is rebuilt with that string as
        // its URI; the future is already complete when returned.
        val updatedMediaItems = mediaItems.map {
            it.buildUpon().setUri(it.mediaId).build()
        }.toMutableList()
        return Futures.immediateFuture(updatedMediaItems)
    }
}
