/*
 * Serializable audio item that carries an article's paragraphs for text to speech. It maps
 * IAudioItem's id, title, genre, image and position onto guid, headline, section, imageUrl and
 * playIndex. The position is a paragraph index rather than a time, and setPosition writes it back
 * into playIndex.
 */
package com.sollario.reader_sdk.component.text_to_speech

import com.sollario.reader_sdk.component.audio.IAudioItem
import java.io.Serializable

/**
 * An article to be read aloud, paragraph by paragraph; playIndex is the paragraph being read.
 */
open class TTSData(
	@JvmField var guid: String?,
	paragraphs: List<String>?,
	@JvmField var headline: String?,
	@JvmField var imageUrl: String?,
	@JvmField var section: String?,
	@JvmField var playIndex: Int,
	@JvmField var category: String?
) : IAudioItem, Serializable {

	/**
	 * A null paragraph list becomes an empty one, so paragraphs is never null after construction.
	 */
	@JvmField
	var paragraphs: List<String> = paragraphs ?: ArrayList()

	/**
	 * Short form for callers without a section or category; the fourth argument becomes imageUrl.
	 */
	constructor(itemGuid: String?, paragraphs: List<String>?, title: String?, facsimileUrl: String?, preferredReadingParagraphIndex: Int) :
			this(itemGuid, paragraphs, title, facsimileUrl, null, preferredReadingParagraphIndex, null)

	override fun getId(): String? = guid

	override fun getTitle(): String? = headline

	/**
	 * No duration is known, so -1 is returned.
	 */
	override fun getDuration(): Long = -1

	override fun getGenre(): String? = section

	override fun getImage(): String? = imageUrl

	fun setImage(image: String?) {
		imageUrl = image
	}

	override fun getType(): String = TYPE

	override fun getCategory(): String? = category

	/**
	 * The paragraph index as a Long, e.g. playIndex 3 gives 3.
	 */
	override fun getPosition(): Long = playIndex.toLong()

	override fun setPosition(position: Int) {
		playIndex = position
	}

	fun getParagraphs(): List<String> = paragraphs

	companion object {
		const val TYPE = "tts"
	}
}
