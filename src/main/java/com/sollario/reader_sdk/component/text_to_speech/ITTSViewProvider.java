/*
 * Declares what a reader needs from a text-to-speech panel: show it for an audio item, hide it,
 * report its visibility and playback, pass on progress and back presses, and release it.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.view.View;

import com.sollario.reader_sdk.component.audio.IAudioItem;

public interface ITTSViewProvider {
    void showTTS(IAudioItem audioItem);

    void hideTTS();

    boolean isTTSVisible();

    void setTTSCallback(ITTSCallback callback);

    void setBookMarked(boolean isBookMarked);

    void onParagraphProgressUpdate(String msg, int paragraphProgress);

    void onDestroy();

    void resetViews();

    View getView();

    boolean isAudioPlaying();

    boolean shouldPersistDuringPageNavigation();

    boolean onBackPressed();
}
