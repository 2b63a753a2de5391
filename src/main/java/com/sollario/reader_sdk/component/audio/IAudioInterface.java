package com.sollario.reader_sdk.component.audio;

import java.util.ArrayList;

/**
 * An audio player with a queue.
 */
public interface IAudioInterface {

	void addItem(int playPosition, IAudioItem audioItem);

	void removeItem(IAudioItem audioItem);

	IAudioItem findItem(String id);

	IAudioItem getItemAt(int playPosition);

	IAudioItem getCurrentItem();

	int getItemCount();

	ArrayList<IAudioItem> getQueue();

	boolean isPlaying();

	void play(IAudioItem audioItem, boolean isPlayable);

	void play();

	void pause();

	void stop();

	void reset();

	/** Moves through the queue by the given number of items; returns the item now current. */
	IAudioItem skip(int play);

	void seekTo(long seek);

	long getCurrentDuration();

	long getCurrentPosition();

	String formattedTimer();

	String formattedPosition();

	String formattedDuration();
}
