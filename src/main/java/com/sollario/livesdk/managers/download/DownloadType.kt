/*
 * Names the kinds of downloadable item, each mapped by getDisplayName to a capitalised label for
 * display.
 */
package com.sollario.livesdk.managers.download

enum class DownloadType{
    PUZZLE,
    PODCAST,
    CONTENT;

    fun getDisplayName() : String {
        return when (this) {
            PUZZLE -> "Puzzle"
            PODCAST -> "Podcast"
            CONTENT -> "Content"
        }
    }
}
