/*
 * Declares percent-delimited placeholder tokens for tracking property values, added to those
 * inherited from PropertyLabel. They are plain val properties rather than const, so callers read
 * them through the object's getters instead of having them inlined.
 */
package com.sollario.livesdk.util.tracking

import com.sollario.reader_sdk.component.tracking.consts.PropertyLabel

/**
 *
 * !!! PROPERTY KEYS: !!!
 *
 * Tokens used in tracking property values.
 *
 */
object LiveAppPropertyLabel: PropertyLabel() {

    val UNIQUE_ID = "%UNIQUEID%"

    val PODCAST_UNIQUE_ID = "%PODCAST_GUID%"
    val AUDIO_SOURCE = "%AUDIO_SOURCE%"
    val AUDIO_TITLE = "%AUDIO_TITLE%"
    val PODCAST_TILE = "%PODCAST_TITLE%"
    val PODCAST_EPISODE_TITLE = "%PODCAST_EPISODE_TITLE%"
    val PODCAST_PUB_DATE = "%PODCAST_PUB_DATE%"
    val SUB_SECTION = "%SUB_SECTION%"
    val DURATION = "%DURATION%"
    val ELAPSED = "%ELAPSED%"

    val SEARCH_QUERY = "%SEARCH_QUERY%"

}
