package com.sollario.reader_sdk.component.text_to_speech;

import android.text.Html;
import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.PopupContentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns article text or HTML into the paragraphs that are read aloud.
 */
public class TTSDataParser {

	/**
	 * The text's paragraphs: HTML is reduced to text (paragraphs and breaks become line breaks),
	 * then split at line breaks; empty paragraphs are dropped.
	 */
	public static List<String> parseBodyContentAsText(String content) {
		ArrayList<String> paragraphs = new ArrayList<>();
		if (TextUtils.isEmpty(content)) {
			return paragraphs;
		}
		String text = content;
		if (text.contains("<")) {
			text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
		}
		for (String paragraph : text.split("\\n+")) {
			String trimmed = paragraph.replace('\u00a0', ' ').trim();
			if (!trimmed.isEmpty()) {
				paragraphs.add(trimmed);
			}
		}
		return paragraphs;
	}

	/**
	 * An article popup as a text to speech item: its headline first, then its body.
	 */
	public static TTSData parseTTSContent(PopupContentObject content) {
		if (content == null) {
			return null;
		}
		List<String> paragraphs = new ArrayList<>();
		if (!TextUtils.isEmpty(content.getHeadline())) {
			paragraphs.add(content.getHeadline().trim());
		}
		paragraphs.addAll(parseBodyContentAsText(content.getBody()));
		return new TTSData(content.getId(), paragraphs, content.getHeadline(), null, null, 0, null);
	}
}
