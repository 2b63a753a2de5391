/*
 * Kinds of content page that a ContentTab can point to.
 */
package com.sollario.livesdk.data.model

enum class ContentPageType {
    PODCASTS,
    VIDEO,
    PUZZLES,
    BOOKMARK,
    WEBVIEW,
    EDITION
}
