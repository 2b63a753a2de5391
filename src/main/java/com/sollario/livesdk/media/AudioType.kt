/*
 * Holds one string constant for audio type values, for podcasts.
 */
package com.sollario.livesdk.media

object AudioType {
    const val AUDIO_PODCAST = "audio_podcast"
}
