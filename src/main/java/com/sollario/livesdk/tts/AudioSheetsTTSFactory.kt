package com.sollario.livesdk.tts

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.component.text_to_speech.ITTSCallback
import com.sollario.reader_sdk.component.text_to_speech.ITTSViewProvider
import com.sollario.reader_sdk.component.text_to_speech.TTSViewFactory

/**
 * A single provider and view model are shared through the companion object. After the first
 * creation, every factory instance returns that same provider until clearSharedProvider runs.
 */
open class AudioSheetsTTSFactory() : TTSViewFactory.ITTSViewProviderFactory {

    protected var audioSheetsViewModel: AudioSheetsViewModel? = null
    protected var provider: AudioSheetsProvider? = null
    
    override fun createTTSViewProvider(
        context: Context,
        callback: ITTSCallback
    ): com.sollario.reader_sdk.component.text_to_speech.ITTSViewProvider? {
        Log.d("TTS_Factory", "AudioSheets createTTSViewProvider called")
        return try {
            // Global shared instance held in a static field
            if (globalProvider != null) {
                Log.d("TTS_Factory", "Reusing global shared AudioSheetsProvider and its ComposeView")

                // Prepare shared ComposeView for reuse
                prepareSharedViewForReuse()

                // Update callback for the new caller
                globalProvider?.setTTSCallback(callback)

                // The instance fields mirror the shared pair so this factory refers to the same
                // objects.
                provider = globalProvider
                audioSheetsViewModel = globalViewModel

                return provider
            }

            // There is no shared instance here. A provider that this factory created earlier was
            // cleared with the shared instance, so a new one is built.
            if (provider == null || provider !== globalProvider) {
                // A view model registered with the SDK takes precedence. Otherwise one is built on
                // the container's audio helper.
                audioSheetsViewModel = SollaRioSdk.getRegisteredAudioSheetsViewModel() ?: AudioSheetsViewModel(SollaRioSdk.sollaRioSdkContainer.audioHelper)

                audioSheetsViewModel?.let { audioSheetsViewModel ->

                    audioSheetsViewModel.coldStarts = true

                    provider = AudioSheetsProvider(context, audioSheetsViewModel)
                    provider?.setTTSCallback(callback)

                    // Store as global shared instance
                    globalProvider = provider
                    globalViewModel = audioSheetsViewModel

                    Log.d("TTS_Factory", "AudioSheetsProvider created successfully and stored as global shared instance")
                }
            }else{
                Log.d("TTS_Factory", "using existing AudioSheetsProvider instance")
                provider?.setTTSCallback(callback)
            }

            provider
        } catch (e: Exception) {
            Log.e("TTS_Factory", "Failed to create AudioSheets TTS provider", e)
            // Any exception is logged and turned into a null provider instead of propagating.
            null
        }
    }

    companion object {
        private var globalProvider: AudioSheetsProvider? = null
        private var globalViewModel: AudioSheetsViewModel? = null

        fun getSharedProvider(): AudioSheetsProvider? {
            return globalProvider
        }

        fun getSharedComposeView(): View? {
            return globalProvider?.view
        }

        fun clearSharedProvider() {
            Log.d("TTS_Factory", "Clearing shared provider instances")
            // The provider is destroyed before the references are dropped. The next
            // createTTSViewProvider call then builds a new one.
            globalProvider?.onDestroy()
            globalProvider = null
            globalViewModel = null
        }

        /**
         * Prepares the shared ComposeView for reuse when the shared provider is attached to a parent.
         */
        fun prepareSharedViewForReuse() {
            val provider = globalProvider ?: return

            if (provider.isAttachedToParent()) {
                Log.d("TTS_Factory", "Preparing shared ComposeView for reuse - detaching from current parent")
                provider.view // Get the view (this will create it if needed)
            }
        }

        /**
         * Attach the shared ComposeView to the given parent ViewGroup.
         */
        fun attachSharedViewToParent(parent: ViewGroup) {
            // This does nothing when no shared provider exists.
            globalProvider?.attachToParent(parent)
        }

        /**
         * Detach the shared ComposeView from its current parent.
         */
        fun detachSharedView() {
            globalProvider?.forceDetach()
        }
    }
}
