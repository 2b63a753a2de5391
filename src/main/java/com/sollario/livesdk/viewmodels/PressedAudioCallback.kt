/*
 * Builds an audio item from an article and passes it to the SDK's audio button handler. Articles
 * lacking an audio file are spoken by text-to-speech, and the others play their file. The card may
 * be null and only supplies the section name.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.data.model.ExtendedTtsData
import com.sollario.livesdk.media.AudioItem
import com.sollario.reader_sdk.component.audio.IAudioItem
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser

/**
 * Audio callback for handling audio button press
 */
internal class PressedAudioCallback(
    private val card: ArticleCardData?
) {
    operator fun invoke(item: ArticlesItem?) {
        if (item != null) {
            var audioData: IAudioItem? = null
            // An empty or null audioFile selects text-to-speech. Any other audioFile takes the
            // AudioItem branch.
            if (item.audioFile.isNullOrEmpty()) {
                // Headline and description are joined with a blank line and parsed as body content
                // to produce the spoken text.
                val articleBodyDataText = TTSDataParser.parseBodyContentAsText("${item.headline}\n\n${item.description}")
                // The id is the feed unique id with every slash and colon removed, e.g. "a/b:c"
                // becomes "abc".
                audioData = ExtendedTtsData(
                    item.getFeedUniqueId()?.replace("/", "")?.replace(":", ""),
                    articleBodyDataText,
                    item.headline,
                    item.getImageURL(),
                    card?.sectionName,
                    0,
                    item.category,
                    item.publishDateTime
                )
            } else {
                // audioLength is passed both as a Long (0 when null) and as text (empty when
                // null), and the category falls back to the card's section name, then to empty.
                audioData = AudioItem(
                    item.headline ?: "",
                    item.audioLength?.toLong() ?: 0L,
                    item.audioLength?.toString() ?: "",
                    item.audioFile,
                    item.author ?: "",
                    item.getImageURL(),
                    card?.sectionName ?: "",
                    "audio_tts",
                    publishedDateTime = item.publishDateTime,
                    category = item.category ?: card?.sectionName ?: ""
                )
            }
            SollaRioSdk.audioButtonPressed(audioData)
        }
    }
}
