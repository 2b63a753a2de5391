package com.sollario.livesdk.screens.play

/** The kinds of content that a paywall flag of the config can gate. */
enum class MediaItems {
    PUZZLE,
    PODCAST,
    VIDEO,
    WEBVIEW
}
