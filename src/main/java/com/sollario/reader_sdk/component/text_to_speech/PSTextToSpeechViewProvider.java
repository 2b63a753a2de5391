/*
 * Fits PSTextToSpeechView to the ITTSViewProvider contract. It creates one panel in the
 * constructor and passes show, hide, bookmark, progress, reset and destroy calls on to it. Panel
 * events go through a CallbackAdapter to the current ITTSCallback, and setTTSCallback swaps that
 * adapter. A back press closes a visible panel and sends onClose itself.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;
import android.view.View;

import com.sollario.reader_sdk.component.audio.IAudioItem;

public class PSTextToSpeechViewProvider implements ITTSViewProvider {
    /**
     * Kept so onBackPressed sends onClose to the same receiver the view is using.
     */
    private CallbackAdapter callbackAdapter;
    private final PSTextToSpeechView psTextToSpeechView;

    public PSTextToSpeechViewProvider(Context context, ITTSCallback callback) {
        psTextToSpeechView = new PSTextToSpeechView(context);
        psTextToSpeechView.setTextToSpeechCallback(callbackAdapter = new CallbackAdapter(callback));
    }

    /**
     * Only TTSData items are shown, and other IAudioItem types are ignored. A position outside int
     * range makes Math.toIntExact throw an ArithmeticException, which is not caught here.
     */
    @Override
    public void showTTS(IAudioItem audioItem) {
        if (psTextToSpeechView != null && audioItem instanceof TTSData) {
            TTSData ttsData = (TTSData) audioItem;
            psTextToSpeechView.showTTS(ttsData.getParagraphs().size(), Math.toIntExact(ttsData.getPosition()));
        }
    }

    @Override
    public void hideTTS() {
        if (psTextToSpeechView != null) {
            psTextToSpeechView.hideView();

        }
    }

    @Override
    public boolean isTTSVisible() {
        return psTextToSpeechView != null && !psTextToSpeechView.isHidden();
    }

    @Override
    public void setTTSCallback(ITTSCallback callback) {
        if (psTextToSpeechView != null) {
            callbackAdapter = new CallbackAdapter(callback);
            psTextToSpeechView.setTextToSpeechCallback(callbackAdapter);
        }
    }

    @Override
    public void setBookMarked(boolean isBookMarked) {
        if (psTextToSpeechView != null) {
            psTextToSpeechView.setBookMarked(isBookMarked);
        }
    }

    @Override
    public View getView() {
        return psTextToSpeechView;
    }

    @Override
    public void onDestroy() {
        if (psTextToSpeechView != null) {
            psTextToSpeechView.onDestroy();
        }
    }

    @Override
    public void resetViews() {
        if (psTextToSpeechView != null) {
            psTextToSpeechView.resetViews();
        }
    }

    /**
     * msg is not used. Progress is applied only while the panel is shown, and a failure is printed
     * rather than rethrown.
     */
    @Override
    public void onParagraphProgressUpdate(String msg, int paragraphProgress) {
        try {
            if (psTextToSpeechView != null) {
                if (!psTextToSpeechView.isHidden()) {
                    psTextToSpeechView.onParagraphChange(paragraphProgress);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Consumes the back press only when the panel is visible, hiding it and sending onClose; a
     * hidden panel leaves the press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        if (psTextToSpeechView != null && !psTextToSpeechView.isHidden()) {
            hideTTS();
            if (callbackAdapter != null) {
                callbackAdapter.onClose();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isAudioPlaying() {
        return false;
    }

    @Override
    public boolean shouldPersistDuringPageNavigation() {
        return false;
    }

    /**
     * Relays each view event to ITTSCallback and drops it while the wrapped callback is null, so a
     * provider may be built with no callback.
     */
    private static class CallbackAdapter implements PSTextToSpeechView.ITextToSpeechCallback {
        private ITTSCallback callback;

        public CallbackAdapter(ITTSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClose() {
            if (callback != null) {
                callback.onClose();
            }
        }

        @Override
        public void togglePlayback(boolean isPlaying) {
            if (callback != null) {
                callback.togglePlayback(isPlaying);
            }
        }

        @Override
        public void onSeekBarChanged(int progress) {
            if (callback != null) {
                callback.onSeekBarChanged(progress);
            }
        }

        @Override
        public void toggleAudioClick() {
            if (callback != null) {
                callback.toggleAudioClick();
            }
        }
    }
}
