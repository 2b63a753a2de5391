/*
 * Supplies the reader SDK's text-to-speech panel as one reusable Compose view driven by an
 * AudioSheetsViewModel. The view always draws the shared audio sheet. Depending on the banner
 * state LiveData, it also draws the queue or the overlay, each wrapped in the host theme when
 * ThemeBridge supplies one. showTTS and hideTTS drive visibility and playback. A forever observer
 * registered at construction stops playback and tells the reader's action manager that the panel
 * is gone whenever the banner falls back to Disabled. onDestroy unregisters that observer and
 * clears the view model.
 */
package com.sollario.livesdk.tts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Observer
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.ui.audio.AudioOverlay
import com.sollario.livesdk.ui.audio.AudioQueue
import com.sollario.livesdk.ui.shared.AudioSheets
import com.sollario.livesdk.ui.theme.ThemeBridge
import com.sollario.livesdk.utils.NavBarHighlightUtil
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.audio.IAudioItem
import com.sollario.reader_sdk.component.text_to_speech.ITTSCallback
import com.sollario.reader_sdk.component.text_to_speech.ITTSViewProvider

/**
 * TTS provider implementation using shared AudioSheets composable and ViewModel.
 */
class AudioSheetsProvider(
    private val context: Context,
    internal val audioSheetsViewModel: AudioSheetsViewModel
) : ITTSViewProvider {

    private var ttsCallback: ITTSCallback? = null
    /**
     * Starts false so the first getView call skips the detach step; onDestroy sets it back to
     * false.
     */
    private var isComposeViewInitialized = false

    /**
     * Kept so onDestroy can remove exactly the observer instance that was passed to
     * observeForever.
     */
    private var bannerStateObserver: Observer<AudioBannerStates>? = null
    /**
     * The hide actions fire only on a change into Disabled. Because this starts at Disabled, an
     * initial Disabled emission sends nothing.
     */
    private var lastBannerState: AudioBannerStates = AudioBannerStates.Disabled

    /**
     * Runs at construction, before any getView call, so banner changes are tracked even while no
     * view exists.
     */
    init {
        setupAudioStateObservers()
    }

    /**
     * Built on first access and reused afterwards. The composition is disposed when the view
     * leaves the window, so re-adding it composes from scratch.
     */
    private val composeView: ComposeView by lazy {
        ComposeView(context).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool
            )
            setContent {
                // Reads Disabled until the LiveData emits. Each later emission recomposes
                // AudioSheetsContent with the new state.
                val state by audioSheetsViewModel.audioBannerState
                    .observeAsState(AudioBannerStates.Disabled)

                AudioSheetsContent(state)
            }
        }
    }




    /**
     * The sheet is drawn in every state. The queue is added only in AudioBannerDetails. The
     * overlay is added only in AudioBannerOverLay, and only once the app config has loaded.
     */
    @Composable
    private fun AudioSheetsContent(states: AudioBannerStates) {


        // Load AppConfig for the audio overlay
        val appInfo = remember { mutableStateOf<AppConfig?>(null) }
        // Runs once per composition, so the config is fetched again after each reattach. A failure
        // leaves appInfo null, and the overlay is then simply not drawn.
        LaunchedEffect(Unit) {
            try {
                appInfo.value = SollaRioSdk.getSollaRioSdkContainer().getAppConfigResponseUseCase.invoke()
            } catch (_: Throwable) { /* ignore */ }
        }
        val themeBridge = ThemeBridge.wrapWithAppTheme

        if (themeBridge != null) {
            themeBridge {
                AudioSheets(
                    viewModel = audioSheetsViewModel,
                    sdkAudioHelper = audioSheetsViewModel.getSdkAudioHelper(),
                    showView = true,
                    padding = PaddingValues(0.dp),
                    isShowing = { visible ->
                        if (lastVisibilityState != visible) {
                            // Applied only when the reported visibility differs from the last
                            // report. For example, if the sheet reports true, hideTTS then sets
                            // isVisible to false, and the sheet reports true again, that second
                            // report is ignored and isVisible stays false.
                            lastVisibilityState = visible
                            isVisible = visible
                        }
                    }
                )
            }
        } else {
            AudioSheets(
                viewModel = audioSheetsViewModel,
                sdkAudioHelper = audioSheetsViewModel.getSdkAudioHelper(),
                showView = true,
                padding = PaddingValues(0.dp),
                isShowing = { visible ->
                    if (lastVisibilityState != visible) {
                        lastVisibilityState = visible
                        isVisible = visible
                    }
                }
            )
        }
        if (states == AudioBannerStates.AudioBannerDetails) {
            if (themeBridge != null) {
                themeBridge {
                    AudioQueue(audioSheetsViewModel, audioSheetsViewModel.getSdkAudioHelper())
                }
            } else {
                AudioQueue(audioSheetsViewModel, audioSheetsViewModel.getSdkAudioHelper())
            }
        }

        // Until the config fetch finishes, nothing extra is drawn in overlay state; the overlay
        // appears on the recomposition after appInfo is set.
        if (states == AudioBannerStates.AudioBannerOverLay) {
            val app = appInfo.value
            if (app != null) {
                if (themeBridge != null) {
                    themeBridge {
                        AudioOverlay(app, audioSheetsViewModel, audioSheetsViewModel.getSdkAudioHelper())
                    }
                } else {
                    AudioOverlay(app, audioSheetsViewModel, audioSheetsViewModel.getSdkAudioHelper())
                }
            }
        }
    }

    /**
     * Marks the panel visible, clears the cold-start flag and hands the item to the SDK. It then
     * notifies two actions carrying VISIBLE. Any step that throws skips the steps after it, and
     * the error is only printed.
     */
    override fun showTTS(audioItem: IAudioItem) {

        try {


            isVisible = true
            audioSheetsViewModel.setColdStarts(false)
            SollaRioSdk.audioButtonPressed(audioItem)


            // Manually trigger DIALOG_VISIBILITY_CHANGED action
            val visibilityAction = Action(
                Action.ActionName.TTS_DIALOG_VISIBILITY_CHANGED,
                "AudioSheetsProvider"
            )
            // Default params are added before VISIBILITY so the notified action carries both.
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(visibilityAction)
            visibilityAction.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE)
            ReaderManagerInstance.getInstance().getActionManager().notify(visibilityAction)


            val toggleAction = Action(
                Action.ActionName.TTS_TOGGLE_VISIBILITY,
                "AudioSheetsProvider"
            )
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(toggleAction)
            toggleAction.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE)
            ReaderManagerInstance.getInstance().getActionManager().notify(toggleAction)


        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * isVisible is cleared first, so isTTSVisible reports false even if stopping playback throws.
     */
    override fun hideTTS() {
        try {
            isVisible = false
            audioSheetsViewModel.hideTTS()
            audioSheetsViewModel.getSdkAudioHelper()
                .stop()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Null means no report has arrived yet, so the first report from the sheet is always applied.
     */
    internal var lastVisibilityState: Boolean? = null

    internal var isVisible = false

    override fun isTTSVisible(): Boolean {

        return isVisible
    }

    override fun setTTSCallback(callback: ITTSCallback) {
        ttsCallback = callback
    }

    /**
     * Returns the same view instance on every call. From the second call on, it is removed from
     * its current parent so the caller can add it again, because Android's addView rejects a child
     * that already has a parent.
     */
    override fun getView(): View {
        if (!isComposeViewInitialized) {
            isComposeViewInitialized = true
        } else {
            detachFromCurrentParent()
        }
        return composeView
    }

    // Parent tracking helpers
    private var currentParent: ViewGroup? = null

    /**
     * Uses the view's actual parent, not currentParent. currentParent is cleared only when a
     * parent was found, and exceptions are swallowed.
     */
    private fun detachFromCurrentParent() {
        try {
            val p = composeView.parent as? ViewGroup
            if (p != null) {
                p.removeView(composeView)
                currentParent = null
            }
        } catch (_: Exception) {}
    }

    /**
     * Detaches first so the view is never added to two parents at once. currentParent is set only
     * if addView succeeds.
     */
    fun attachToParent(newParent: ViewGroup) {
        try {
            detachFromCurrentParent()
            newParent.addView(composeView)
            currentParent = newParent
        } catch (_: Exception) {}
    }

    /**
     * Only records the parent and does not add the view; this is for callers that add it
     * themselves.
     */
    fun onAttachedToParent(parent: ViewGroup) { currentParent = parent }
    fun getCurrentParent(): ViewGroup? = currentParent
    fun isAttachedToParent(): Boolean = composeView.parent != null

    /**
     * Detaches the view, unregisters the forever observer and clears the view model. Resetting the
     * flag makes the next getView skip the detach step, while the composeView instance itself is
     * kept.
     */
    override fun onDestroy() {
        detachFromCurrentParent()
        bannerStateObserver?.let { audioSheetsViewModel.audioBannerState.removeObserver(it) }
        ttsCallback = null
        audioSheetsViewModel.clear()
        isComposeViewInitialized = false
        currentParent = null
    }

    /**
     * Resets only when nothing is loaded and nothing is playing. For example, an empty queue with
     * a current item, or a null isAudioPlaying value with one queued item, leaves the state
     * untouched.
     */
    override fun resetViews() {
        val itemsLoaded = audioSheetsViewModel.getSdkAudioHelper()
            .let { it.getItemCount() > 0 || it.getCurrentItem() != null }
        val playing = audioSheetsViewModel.getSdkAudioHelper().isAudioPlaying()
            .value == true

        if (!itemsLoaded && !playing) {
            isVisible = false
            audioSheetsViewModel.reset()
        }
    }

    fun forceDetach() { detachFromCurrentParent() }

    /**
     * Every emission refreshes the nav bar highlight. Only a change into Disabled also stops
     * playback and sends GONE for both actions.
     */
    private fun setupAudioStateObservers() {
        bannerStateObserver = Observer { bannerState ->
            NavBarHighlightUtil.updateNavBarHighlightForCurrentPlayback()

            if (bannerState == AudioBannerStates.Disabled &&
                lastBannerState != AudioBannerStates.Disabled) {
                audioSheetsViewModel.getSdkAudioHelper().stop()

                try {

                    // Manually trigger DIALOG_VISIBILITY_CHANGED action
                    val visibilityAction = Action(
                        Action.ActionName.TTS_DIALOG_VISIBILITY_CHANGED,
                        "AudioSheetsProvider"
                    )
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(visibilityAction)
                    visibilityAction.addParam(Action.ActionParam.VISIBILITY, View.GONE)
                    ReaderManagerInstance.getInstance().getActionManager().notify(visibilityAction)


                    val toggleAction = Action(
                        Action.ActionName.TTS_TOGGLE_VISIBILITY,
                        "AudioSheetsProvider"
                    )
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(toggleAction)
                    toggleAction.addParam(Action.ActionParam.VISIBILITY, View.GONE)
                    ReaderManagerInstance.getInstance().getActionManager().notify(toggleAction)

                } catch (_: Throwable) {}
            }
            // Updated on every emission, including repeats, so the next emission is compared
            // against the latest state.
            lastBannerState = bannerState
        }
        // observeForever has no lifecycle owner, so the observer stays registered until onDestroy
        // removes it.
        audioSheetsViewModel.audioBannerState.observeForever(bannerStateObserver!!)
    }

    /**
     * Moves the banner to Playing only when audio is playing and a current item exists. Otherwise
     * it just marks the panel hidden and leaves the banner state unchanged.
     */
    private fun syncWithCurrentPlaybackState() {
        try {
            val playing = audioSheetsViewModel.getSdkAudioHelper()
                .isAudioPlaying().value == true
            val hasItem = audioSheetsViewModel.getSdkAudioHelper()
                .getCurrentItem() != null

            if (playing && hasItem) {
                isVisible = true
                audioSheetsViewModel.setColdStarts(false)
                audioSheetsViewModel.setAudioBannerState(
                    AudioBannerStates.AudioBannerPlaying
                )
                lastBannerState = AudioBannerStates.AudioBannerPlaying
            } else {
                isVisible = false
            }
        } catch (_: Exception) {}
    }

    /**
     * The position is set only if the current item's id matches. A different item or no current
     * item is ignored.
     */
    override fun onParagraphProgressUpdate(id: String, index: Int) {
        try {
            audioSheetsViewModel.getSdkAudioHelper()
                .getCurrentItem()
                .takeIf { it?.getId() == id }
                ?.setPosition(index)
        } catch (_: Throwable) {}
    }

    /**
     * Consumes back only when an item exists and the banner is neither Playing nor Disabled,
     * collapsing the panel to the banner. Otherwise, or on any error, it returns false so the host
     * handles back.
     */
    override fun onBackPressed(): Boolean {
        return try {
            val hasItem = audioSheetsViewModel.getSdkAudioHelper().getCurrentItem() != null
            if (hasItem && audioSheetsViewModel.audioBannerState.value != AudioBannerStates.AudioBannerPlaying &&
                audioSheetsViewModel.audioBannerState.value != AudioBannerStates.Disabled) {
                audioSheetsViewModel.goToBanner()
                true
            } else false
        } catch (_: Throwable) { false }
    }


    override fun setBookMarked(bookMarked: Boolean) {

    }

    override fun isAudioPlaying(): Boolean {
         // A null LiveData value counts as not playing.
         return audioSheetsViewModel.getSdkAudioHelper()?.isAudioPlaying()?.value ?: false
    }

    override fun shouldPersistDuringPageNavigation(): Boolean {
        return true
    }


}
