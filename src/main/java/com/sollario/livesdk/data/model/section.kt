/*
 * Holds one feed section's display settings; section() with no arguments gives null names, zero
 * articles and all flags false.
 */
package com.sollario.livesdk.data.model

data class section(
    val feedGuid: String? = null,
    val sectionName: String? = null,
    val articleCount: Int = 0,
    val showAuthorName: Boolean = false,
    val showAuthorPicture: Boolean = false,
    val showReadMore: Boolean = false
)
