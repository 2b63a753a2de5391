/*
 * Lists the audio banner's states: disabled, playing, overlay and details.
 */
package com.sollario.livesdk.enums

enum class AudioBannerStates {
    Disabled,
    AudioBannerPlaying,
    AudioBannerOverLay,
    AudioBannerDetails,
}
