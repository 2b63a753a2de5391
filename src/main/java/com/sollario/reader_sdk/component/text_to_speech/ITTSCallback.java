package com.sollario.reader_sdk.component.text_to_speech;

/**
 * Told of the user's actions on the text to speech panel.
 */
public interface ITTSCallback {

	void onClose();

	void togglePlayback(boolean isPlaying);

	void onSeekBarChanged(int progress);

	void toggleAudioClick();
}
