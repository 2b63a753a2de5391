/*
 * Shows one video item through the Connatix player, laid over a thumbnail image. Arguments supply
 * the player configuration, view setup creates the player and starts loading the thumbnail, and
 * only a successful thumbnail load triggers loadPlayerContent, which hands the player its config;
 * so a missing thumbnail view or a failed image load leaves the player unconfigured. Lifecycle
 * callbacks pause and stop the player, and page views are sent as actions and logged to
 * Crashlytics. Setup, config, page-view and event steps catch throwables and report them through
 * ReaderManager.reportError instead of crashing.
 */
package com.sollario.livesdk.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadator.connatixplayersdk.external.AppSettings
import com.quadator.connatixplayersdk.external.ConnatixPlayerListener
import com.quadator.connatixplayersdk.external.DefaultSoundMode
import com.quadator.connatixplayersdk.external.ElementsConfig
import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.quadator.connatixplayersdk.external.EventType
import com.quadator.connatixplayersdk.external.NextVideoMode
import com.quadator.connatixplayersdk.external.PlaybackMode
import com.quadator.connatixplayersdk.external.PlayerEvent
import com.quadator.connatixplayersdk.external.PlayerSettings
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.ConnatixConfig
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.reader_sdk.fragment.BaseContentFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.popover.ITrackableFragment

open class FragmentConnatixPlayer : BaseContentFragment<TemplateVideo>(),
    ITrackableFragment, ConnatixPlayerListener {

    protected var videoCaption: TextView? = null
    protected var thumbnail: ImageView? = null
    /**
     * Null when the argument is absent or unreadable; loadPlayerContent then falls back to empty
     * ids.
     */
    protected var connatixConfig: ConnatixConfig? = null
    protected var connatixPlayer: ElementsPlayer? = null

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        try {
            // Read under the arg_content_options key; an exception here is reported and leaves the
            // config null.
            connatixConfig = args?.getParcelable("arg_content_options")
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    ex
                )
            )
        }
    }

    override fun setupViews(root: View?) {
        super.setupViews(root)
        // Found before setupPlayer runs, since the player's constraints and the image load both
        // use the thumbnail.
        thumbnail = root?.findViewById(R.id.connatix_video_thumbnail)
        videoCaption = root?.findViewById(R.id.connatix_video_caption)
        setupPlayer(root)
    }

    protected open fun setupPlayer(root: View?) {
        try {
            if (root is ViewGroup) {
                // This fragment is the listener, so player events arrive in receivedConnatixEvent.
                connatixPlayer = ElementsPlayer(root.context, this@FragmentConnatixPlayer)
                connatixPlayer?.listenForAllEvents()
                connatixPlayer?.listenFor(EventType.FULLSCREEN_CHANGED, false)

                // A 0 by 0 size means match-constraint, so with all four edges tied to the
                // thumbnail the player covers it exactly, or fills the parent if there is no
                // thumbnail.
                val params = ConstraintLayout.LayoutParams(0, 0)
                params.topToTop = thumbnail?.id ?: ConstraintLayout.LayoutParams.PARENT_ID
                params.bottomToBottom = thumbnail?.id ?: ConstraintLayout.LayoutParams.PARENT_ID
                params.startToStart = thumbnail?.id ?: ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = thumbnail?.id ?: ConstraintLayout.LayoutParams.PARENT_ID

                connatixPlayer?.layoutParams = params
                // Added after the existing children, so it draws above the thumbnail.
                root.addView(connatixPlayer)
            }

            videoCaption?.text = mContent?.videoCaption
            thumbnail?.let {
                it.setTag(R.id.tag_imageUrl, mContent?.videoImageUrlSmall)
                SdkManagerInstance.getInstance()?.readerManager?.imageManager?.loadImage(
                    it,
                    mContent?.videoImageUrlSmall,
                    object : IContentManager.IContentListener<ByteContent> {
                        // Player config waits for the thumbnail image; its delivery triggers it.
                        override fun deliverContent(content: ByteContent) {
                            loadPlayerContent()
                        }

                        // Nothing is done on failure, so the player is never configured.
                        override fun failed(ex: ContentException) {

                        }
                    })
            }

        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    ex
                )
            )
        }
    }

    protected open fun loadPlayerContent() {
        try {
            connatixPlayer?.tag = mContent?.videoId

            // Missing settings become empty strings, while appPageUrl may stay null.
            val appId = connatixConfig?.appSettings?.domainURL ?: ""
            val appStoreId = connatixConfig?.appSettings?.storeURL ?: ""
            // Null category entries are dropped.
            val appCategories = connatixConfig?.appSettings?.appCategories?.filterNotNull()?.toList() ?: listOf()
            val appPageUrl = connatixConfig?.appSettings?.appPageURL

            // Ad tracking is not limited and COPPA is always flagged true.
            val appSettings = AppSettings(
                appId = appId,
                appStoreId = appStoreId,
                appCategories = appCategories,
                limitAdTracking = false,
                coppa = true,
                appPageUrl = appPageUrl
            )

            // Playback starts only on click, with sound on, and stops instead of moving to a next
            // video.
            val playerSettings = PlayerSettings(
                playbackMode = PlaybackMode.CLICK_TO_PLAY,
                defaultSoundMode = DefaultSoundMode.ON,
                nextVideoMode = NextVideoMode.STOP
            )

            val playerId = connatixConfig?.playerId ?: ""
            val customerId = connatixConfig?.customerId ?: ""
            // The video id serves as both content id and media id; no ad id is given.
            val mediaId = mContent?.videoId

            val elementConfig = ElementsConfig(
                pid = playerId,
                cid = customerId,
                appSettings = appSettings,
                playerSettings = playerSettings,
                contentId = mediaId,
                adId = null,
                mediaId = mediaId
            )

            connatixPlayer?.setConfig(elementConfig)
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    ex
                )
            )
        }
    }

    override fun onDestroy() {
        // Stopped before the base teardown runs.
        connatixPlayer?.stopPlayer()
        super.onDestroy()
    }

    override fun onPause() {
        // Paused whenever the fragment leaves the foreground.
        connatixPlayer?.pause()
        super.onPause()
    }

    override fun onPageViewed() {
        try {
            ReaderManagerInstance.getInstance().getActionManager().notify(createPageViewedAction())
            // Crashlytics is only used when a FirebaseApp exists; a null mContent throws here and
            // is reported by the catch.
            if (FirebaseApp.getApps(ReaderManagerInstance.getInstance().getApplicationContext()).isNotEmpty()) {
                FirebaseCrashlytics.getInstance()
                    .log(this.javaClass.simpleName + ".onPageViewed: " + mContent!!.getId())
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    /**
     * Builds a PAGE_VIEWED action carrying the content and a fixed screen event name, with this
     * class's simple name as source.
     */
    override fun createPageViewedAction(): Action {
        var action: Action = Action(Action.ActionName.PAGE_VIEWED, this.javaClass.simpleName)
        action.addParam(Action.ActionParam.CONTENT, mContent)
        action.addParam(Action.ActionParam.EVENT_NAME, "screen.Video.VideoView")
        return action
    }

    /**
     * Nothing happens here; playback is only halted by onPause and onDestroy.
     */
    override fun pageNotVisible() {
    }

    override fun getLayout(): Int {
        return R.layout.fragment_media_connatix_player
    }

    /**
     * Events are only logged at debug level, with their type and payload.
     */
    override fun receivedConnatixEvent(event: PlayerEvent) {
        try {
            Log.d(
                this.javaClass.simpleName,
                "Event type: " + event.type.value + ", payload: " + event.payload
            )
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    ex
                )
            )
        }
    }

    override fun decrypt(): Boolean {
        return false
    }
}
