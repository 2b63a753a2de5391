package com.sollario.reader_sdk.component.text_to_speech;

import com.sollario.reader_sdk.component.audio.IAudioItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An article to be read aloud, paragraph by paragraph; playIndex is the paragraph being read.
 */
public class TTSData implements IAudioItem, Serializable {

	public static final String TYPE = "tts";

	public String guid;
	public List<String> paragraphs;
	public String headline;
	public String imageUrl;
	public String section;
	public int playIndex;
	public String category;

	public TTSData(String guid, List<String> paragraphs, String headline, String imageUrl, String section, int playIndex, String category) {
		this.guid = guid;
		this.paragraphs = paragraphs != null ? paragraphs : new ArrayList<>();
		this.headline = headline;
		this.imageUrl = imageUrl;
		this.section = section;
		this.playIndex = playIndex;
		this.category = category;
	}

	@Override
	public String getId() {
		return guid;
	}

	@Override
	public String getTitle() {
		return headline;
	}

	@Override
	public long getDuration() {
		return -1;
	}

	@Override
	public String getGenre() {
		return section;
	}

	@Override
	public String getImage() {
		return imageUrl;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public long getPosition() {
		return playIndex;
	}

	@Override
	public void setPosition(int position) {
		playIndex = position;
	}

	public List<String> getParagraphs() {
		return paragraphs;
	}
}
