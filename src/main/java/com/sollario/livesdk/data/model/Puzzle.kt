/*
 * Mutable record of one puzzle's descriptions, platform, images, screenshots, categories and
 * technologies, plus a bookmark flag and a date.
 */
package com.sollario.livesdk.data.model

import com.sollario.livesdk.data.entity.PuzzleImage
import com.sollario.livesdk.data.entity.Technology

/**
 * Only key is required; absent lists stay null rather than empty.
 */
data class Puzzle(
    var name: String? = null,
    var key: String,
    var contentType: String? = null,
    var shortDescription: String? = null,
    var longDescription: String? = null,
    var platform: String? = null,
    var images: List<PuzzleImage>? = null,
    var screenshots: List<PuzzleImage>? = null,
    var categories: List<String>? = null,
    var technologies: List<Technology>? = null,
    var bookmarkStatus: Boolean = false,
    var date: String? = null
)
