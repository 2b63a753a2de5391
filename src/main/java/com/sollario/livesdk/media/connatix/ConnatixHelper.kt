/*
 * Creates and configures a video player for article cards. setupPlayer builds the player,
 * subscribes it to events and gives it a fixed layout size. setVideo then applies a configuration
 * made from the app config and the card's video id to the player that setupPlayer returned.
 */
package com.sollario.livesdk.media.connatix

import android.content.Context
import android.widget.LinearLayout
import com.quadator.connatixplayersdk.external.AppSettings
import com.quadator.connatixplayersdk.external.ConnatixPlayerListener
import com.quadator.connatixplayersdk.external.DefaultSoundMode
import com.quadator.connatixplayersdk.external.ElementsConfig
import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.quadator.connatixplayersdk.external.EventType
import com.quadator.connatixplayersdk.external.NextVideoMode
import com.quadator.connatixplayersdk.external.PlaybackMode
import com.quadator.connatixplayersdk.external.PlayerSettings
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.model.ArticleCardData

class ConnatixHelper {

    var isset = false

    /**
     * Width and height go straight into LinearLayout.LayoutParams, so they may be pixel sizes or
     * layout constants such as MATCH_PARENT.
     */
    fun setupPlayer(context: Context, listener: ConnatixPlayerListener, widthSize: Int, heightSize: Int): ElementsPlayer {
        val connatixPlayer = ElementsPlayer(context, listener)
        connatixPlayer.listenForAllEvents()
        connatixPlayer.listenFor(EventType.FULLSCREEN_CHANGED, true)

        // Size the player for its parent layout
        connatixPlayer.layoutParams = LinearLayout.LayoutParams(
            widthSize,
            heightSize
        )

        return connatixPlayer
    }


    fun setVideo(connatixPlayer: ElementsPlayer, appConfig: AppConfig, cardData: ArticleCardData) {
        // The same video id tags the player and is used below as both the playlist id and the
        // media id.
        connatixPlayer.tag = cardData.videoId
        val appSettings = appConfig.app?.connatixConfig?.appSettings

        // Missing settings become empty strings or an empty list, null category entries are
        // dropped, and appPageURL may stay null.
        val settings = AppSettings(
            domainURL = appSettings?.domainURL ?: "",
            storeURL = appSettings?.storeURL ?: "",
            appCategories = appSettings?.appCategories?.filterNotNull()?.toList() ?: emptyList(),
            blockIFrame = false,
            strictMode = true,
            appPageURL = appSettings?.appPageURL
        )

        val playerSettings =
            PlayerSettings(PlaybackMode.CLICK_TO_PLAY, DefaultSoundMode.ON, NextVideoMode.STOP)

        // When connatixConfig is absent, playerId and customerId fall back to empty strings.
        val connatixConfig = ElementsConfig(
            playerId = appConfig.app?.connatixConfig?.playerId ?: "",
            customerId = appConfig.app?.connatixConfig?.customerId ?: "",
            appSettings = settings,
            playerSettings = playerSettings,
            playlistId = cardData.videoId,
            mediaId = cardData.videoId
        )

        connatixPlayer.config = connatixConfig
    }
}
