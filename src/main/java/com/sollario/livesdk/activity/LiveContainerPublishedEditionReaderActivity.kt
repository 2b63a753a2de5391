package com.sollario.livesdk.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.data.entity.AppConfigEntity
import com.sollario.livesdk.messaging.push.DeepLinkManager
import com.sollario.livesdk.ui.fragment.ContainerArticleMediaFragment
import com.sollario.psreadersdkcontainer.activity.ContainerPublishedEditionReaderActivity
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class LiveContainerPublishedEditionReaderActivity : ContainerPublishedEditionReaderActivity() {

    companion object {
        // Flag to persist the playback state across activity boundaries
        @Volatile
        private var audioWasPlayingBeforeReader: Boolean = false

        // Records whether audio was playing before the reader was opened
        fun setAudioPlayingState(isPlaying: Boolean) {
            // Shared by every instance and thread, hence @Volatile. onCreate reads it once and
            // then clears it, so a stored true affects only the next reader opened.
            audioWasPlayingBeforeReader = isPlaying
        }
    }

    protected open var appConfig: AppConfigEntity? = null
    private var isActivityDestroying = false
    private val actionEventScope = CoroutineScope(Dispatchers.Main)

    // Flag to control TTS behavior
    protected open val mEnableCustomTts: Boolean = true

    override fun getLayout(): Int {
        return R.layout.activity_live_container_overlay
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        obtainAppConfig()

        handleDeepLink(intent)

        if (mEnableCustomTts) {
            // Ensure the audio helper is set up with back button behavior
            val sdkAudioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper
            // Set on every creation while custom TTS is enabled, and reset to 0 in onDestroy.
            sdkAudioHelper.backButtonType = 1

            // Try to restore playback immediately at activity creation
            try {
                val sdkAudioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper
                // If audio was playing before and there is a current item
                if (sdkAudioHelper.getCurrentItem() != null && audioWasPlayingBeforeReader) {
                    // Start playback immediately in onCreate
                    sdkAudioHelper.play()
                }
                // Clear the flag so it only affects this activity instance
                audioWasPlayingBeforeReader = false
            } catch (e: Exception) {
                // Ignore failures while restoring playback
            }
        }

        // Observe for user tapping the push notification
        actionEventScope.launch {
            // Keeps collecting on the main thread. Any "userTappedPushNotification" event closes
            // this reader.
            ActionEventBus.actionEvents().collect { event ->
                if (event.event == "userTappedPushNotification") {
                    finish()
                }
            }
        }
    }

    override fun addTTSViewToLayout(ttsView: View) {
        try {
            if (mEnableCustomTts) {
                // The view with this id comes from the layout returned by getLayout(). If it is
                // absent or not a ViewGroup, the TTS view is not added.
                val layoutId = R.id.audio_sheets_overlay
                val containerView = findViewById<View>(layoutId)

                if (containerView != null && containerView is ViewGroup) {
                    val viewIndex = containerView.indexOfChild(ttsView)

                    (ttsView.parent as? ViewGroup)?.removeView(ttsView)
                    updateTtsLayout(containerView, ttsView)
                    containerView.addView(ttsView, viewIndex)
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    PopupContainerActivity.TAG,
                    e
                )
            )
        }
    }

    override fun updateTtsLayout(parent: ViewGroup?, ttsView: View) {
        // Make the container visible so TTS controls can be shown
        if (mEnableCustomTts && parent != null && parent.getVisibility() != View.VISIBLE) {
            // Posted so the visibility change runs on the view's message queue after the current
            // pass. Nothing is posted when the parent is already visible.
            parent.post { parent?.setVisibility(View.VISIBLE) }
        }
    }

    protected open fun obtainAppConfig() {
        // Runs off the main thread. appConfig is assigned from the IO thread whenever the store
        // read completes.
        CoroutineScope(Dispatchers.IO).launch {
            appConfig = SollaRioSdk.sollaRioSdkContainer.appConfigRepository
                .getAppConfigFromStore()
        }
    }

    override fun getArticleMediaFragment(): BaseFragment {
        // Gets whatever appConfig holds at this moment. It stays null until the IO load started in
        // onCreate has written it.
        return ContainerArticleMediaFragment(appConfig)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        handleDeepLink(intent)
    }

    override fun doPostOnResume(isInitialized: Boolean) {
        super.doPostOnResume(isInitialized)

        try {
            // Bound to lifecycleScope, so the pending deep-link handling is cancelled with the
            // activity. Errors are printed, never rethrown.
            lifecycleScope.launch {
                try {
                    val deepLinkHelper = SollaRioSdk.sollaRioSdkContainer.deepLinkHelper
                    deepLinkHelper.handleDeepLink()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handleDeepLink(intent: Intent?) {
        val extras = intent?.getExtras() ?: return

        // The reader closes only when saveDeepLinkData returns non-null. A null intent or one
        // without extras returns early and changes nothing. This runs for both the launching
        // intent and later ones via onNewIntent.
        if (DeepLinkManager.saveDeepLinkData(extras) != null) {
            finish()
        }
    }

    /**
     * Playback state is read before super.onPause() so it reflects audio as it was before the base
     * pause handling ran. If it was playing, play() is called again afterwards, so audio keeps
     * going while the activity is paused. Any failure reading the state counts as not playing.
     */
    override fun onPause() {
        // Store the current playback state before activity pause
        val mayAudioBePlaying = try {
            if (mEnableCustomTts) {
                val sdkAudioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper
                sdkAudioHelper.isAudioPlaying().getValue() ?: false
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }

        // Call super to handle standard pause operations
        super.onPause()

        if (mEnableCustomTts && mayAudioBePlaying) {
            try {
                val sdkAudioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper
                sdkAudioHelper.play()
                Log.d("LiveContainer", "Restored audio playback after onPause")
            } catch (e: Exception) {
                Log.e("LiveContainer", "Failed to restore audio playback after onPause", e)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Restore audio playback if we've returned to an existing activity
        try {
            if (mEnableCustomTts) {
                val sdkAudioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper

                // Check if we have a current item or queue and if audio is marked as playing
                val hasCurrentAudio = sdkAudioHelper.getItemCount() > 0 ||
                        sdkAudioHelper.getCurrentItem() != null
                val isAudioPlaying = sdkAudioHelper.isAudioPlaying().getValue() ?: false

                // Start playback if there is audio and it is marked as playing
                if (hasCurrentAudio && isAudioPlaying) {
                    sdkAudioHelper.play()
                    Log.d("LiveContainer", "Resumed audio playback in onResume")
                }
            }
        } catch (e: Exception) {
            Log.e("LiveContainer", "Failed to resume audio playback", e)
        }
    }

    /**
     * The flag is set before super.onDestroy() so that any closeTTS or hideTTSView call made
     * during teardown goes straight to the base implementation.
     */
    override fun onDestroy() {
        // Mark that we're being destroyed so TTS cleanup can proceed
        isActivityDestroying = true

        actionEventScope.cancel()

        if (mEnableCustomTts) {
            // Reset back button behavior before being destroyed
            val sdkAudioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper
            // Paired with setBackButtonType(1) in onCreate, so the helper does not keep this
            // activity's back-button setting.
            sdkAudioHelper.backButtonType = 0
        }

        super.onDestroy()
    }

    override fun onPageReadComplete(isCompleted: Boolean) {
        try {
            if (mEnableCustomTts) {
                val sdkAudioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper

                // Drop the current item from the queue and continue playback
                val currentItem = sdkAudioHelper.getCurrentItem()

                // The finished item is removed before play(), so playback continues from what
                // remains in the queue. play() is still called when there is no current item.
                currentItem?.let { sdkAudioHelper.removeItemFromQueue(it) }
                sdkAudioHelper.play()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        super.onPageReadComplete(isCompleted)
    }

    override fun closeTTS() {
        try {
            if (mEnableCustomTts) {
                // Debug logging
                Log.d("LiveContainer", "closeTTS called, isActivityDestroying=$isActivityDestroying")

                // Always allow TTS close if the activity is being destroyed
                if (isActivityDestroying) {
                    // Debug logging
                    Log.d("LiveContainer", "closeTTS: Activity destroying, allowing TTS cleanup")

                    // For complete cleanup when really destroying
                    super.closeTTS()
                    return
                }

                // If we're not destroying the activity, check if there's actual content
                val sdkAudioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper

                // Check if audio is actually playing or queue has items
                val hasActiveAudio = sdkAudioHelper.getItemCount() > 0 ||
                        sdkAudioHelper.getCurrentItem() != null
                val isPlaying = sdkAudioHelper.isAudioPlaying().getValue() == true

                // Debug logging
                Log.d(
                    "LiveContainer",
                    "closeTTS: hasActiveAudio=$hasActiveAudio, isAudioPlaying=$isPlaying"
                )

                // The TTS view is closed only when the queue is empty, there is no current item
                // and playback is not reported as playing. Otherwise the call is swallowed and the
                // view stays.
                if (!hasActiveAudio && !isPlaying) {
                    // Only close if there is no active audio
                    Log.d("LiveContainer", "closeTTS: No active app audio, allowing TTS close")
                    super.closeTTS()
                } else {
                    // Log the reason for preventing close
                    Log.d(
                        "LiveContainer",
                        "closeTTS: Prevented TTS close due to active app audio"
                    )

                    // Don't call super.closeTTS() here to prevent closing
                }
            } else {
                // Use the default implementation if TTS is disabled
                super.closeTTS()
            }
        } catch (e: Exception) {
            // On any exception the base close still runs, so an error never leaves TTS open by
            // accident.
            Log.e("LiveContainer", "Error in closeTTS override", e)
            // In case of error, default to calling super to ensure baseline functionality
            super.closeTTS()
        }
    }

    override fun hideTTSView() {
        try {
            if (mEnableCustomTts) {
                // Debug logging
                Log.d(
                    "LiveContainer",
                    "hideTTSView called, isActivityDestroying=$isActivityDestroying"
                )

                // Always allow TTS hide if the activity is being destroyed
                if (isActivityDestroying) {
                    // Debug logging
                    Log.d("LiveContainer", "hideTTSView: Activity destroying, allowing TTS cleanup")

                    // For complete cleanup when really destroying
                    super.hideTTSView()
                    return
                }

                // If we're not destroying the activity, check if there's actual content
                val sdkAudioHelper = SollaRioSdk.sollaRioSdkContainer.audioHelper

                // Check if audio is actually playing or queue has items
                val hasActiveAudio = sdkAudioHelper.getItemCount() > 0 ||
                        sdkAudioHelper.getCurrentItem() != null
                val isPlaying = sdkAudioHelper.isAudioPlaying().getValue() == true

                // Debug logging
                Log.d(
                    "LiveContainer",
                    "hideTTSView: hasActiveAudio=$hasActiveAudio, isAudioPlaying=$isPlaying"
                )

                // Same rule as closeTTS: the view is hidden only when there is no queued, current
                // or playing audio.
                if (!hasActiveAudio && !isPlaying) {
                    // Only hide if there is no active audio
                    Log.d("LiveContainer", "hideTTSView: No active app audio, allowing TTS hide")
                    super.hideTTSView()
                } else {
                    // Log the reason for preventing hide
                    Log.d(
                        "LiveContainer",
                        "hideTTSView: Prevented TTS hide due to active app audio"
                    )

                    // Don't call super.hideTTSView() here to prevent hiding the view
                }
            } else {
                // Use the default implementation if TTS is disabled
                super.hideTTSView()
            }
        } catch (e: Exception) {
            // On any exception the base hide still runs.
            Log.e("LiveContainer", "Error in hideTTSView override", e)
            // In case of error, default to calling super to ensure baseline functionality
            super.hideTTSView()
        }
    }
}
