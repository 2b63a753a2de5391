/*
 * Adds publishedDateTime to TTSData and passes every other constructor argument to TTSData in the
 * same order.
 */
package com.sollario.livesdk.data.model

import com.sollario.reader_sdk.component.text_to_speech.TTSData

open class ExtendedTtsData(
    guid: String?,
    paragraphs: List<String>?,
    headline: String?,
    imageUrl: String?,
    section: String?,
    playIndex: Int,
    category: String?,
    val publishedDateTime: String?
) : TTSData(guid, paragraphs, headline, imageUrl, section, playIndex, category)
