/*
 * Adapts an article's audio to the IAudioItem contract by exposing its fields through the
 * interface getters and converting the stored length from seconds to milliseconds. Identity rests
 * solely on the audio value: equals and hashCode both compare getId(), so two items with the same
 * audio but different headlines count as equal.
 */
package com.sollario.livesdk.media

import com.sollario.reader_sdk.component.audio.IAudioItem
import java.util.concurrent.TimeUnit
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

data class AudioItem(
    var articleHeadline: String,
    var audioLength: Long = 0,
    var audioLengthString: String = "",
    var audio: String?,
    var artist: String = "",
    var imageURL: String?,
    var topic: String,
    private val type: String?,
    var guid: String = "",
    var publishedDateTime: String?,
    private val category: String = ""
) : IAudioItem {
    override fun getId(): String? = audio

    override fun getTitle(): String = articleHeadline

    /**
     * audioLength holds seconds, so 90 becomes 90000 ms.
     */
    override fun getDuration(): Long = TimeUnit.SECONDS.toMillis(audioLength)

    override fun getGenre(): String = topic

    override fun getImage(): String? = imageURL

    override fun getType(): String? = type

    override fun getCategory(): String = category

    /**
     * Prefers guid and falls back to audio when guid is empty, so it is null when guid is empty
     * and audio is null.
     */
    val uniqueId: String?
        get() = if (guid.isEmpty()) {
            audio
        } else guid

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other || javaClass != other.javaClass) return false
        val audioItem = other as AudioItem
        return EqualsBuilder()
            .append(getId(), audioItem.getId())
            .isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder(17, 37)
            .append(getId())
            .toHashCode()
    }

    override fun getPosition(): Long = -1

    override fun setPosition(position: Int) {
    }
}
