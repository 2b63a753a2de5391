/*
 * Puzzle summary whose name, url and thumbnail must all be given.
 */
package com.sollario.livesdk.data.model

data class PuzzleDetails(
    val name: String,
    val url: String,
    val thumbnail: String,
    var bookmarkStatus: Boolean = false,
    var date: String = ""
)
