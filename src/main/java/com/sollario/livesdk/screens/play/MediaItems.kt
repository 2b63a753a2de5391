package com.sollario.livesdk.screens.play

/**
 * The kinds of content that a paywall flag of the config can gate; type is the config's media
 * type (upper case) and dynamicName the tab name that the config gives it.
 */
enum class MediaItems(val type: String) {
    PUZZLE("PUZZLE"),
    PODCAST("PODCAST"),
    VIDEO("VIDEO"),
    WEBVIEW("WEBVIEW");

    var dynamicName: String = ""
}
