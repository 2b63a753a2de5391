package com.sollario.reader_sdk.component.audio;

/**
 * Something the audio player can queue and play: a TTS article, a podcast episode.
 */
public interface IAudioItem {

	String getId();

	String getTitle();

	/** Length in milliseconds, when known. */
	long getDuration();

	String getGenre();

	String getImage();

	String getType();

	String getCategory();

	/** Where playing stopped, -1 when not known. */
	long getPosition();

	void setPosition(int position);
}
