/*
 * Wraps the list of saved TTSData, replacing a null list with an empty one so getTtsData never
 * returns null. The list is kept as given, without a copy.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved text to speech articles.
 */
public class TTSDataList {

	protected final List<TTSData> mTtsData;

	public TTSDataList(List<TTSData> ttsData) {
		mTtsData = ttsData != null ? ttsData : new ArrayList<>();
	}

	public List<TTSData> getTtsData() {
		return mTtsData;
	}
}
