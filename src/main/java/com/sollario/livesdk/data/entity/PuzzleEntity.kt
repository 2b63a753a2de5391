/*
 * Describes one puzzle item, its images and screenshots, categories and technologies as a data
 * class with value-based equality.
 */
package com.sollario.livesdk.data.entity

/**
 * Only key lacks a default and must be supplied; the other fields are optional, and bookmarkStatus
 * starts false.
 */
data class PuzzleEntity(

	val name: String? = null,

	val key: String,

	val contentType: String? = null,

	val shortDescription: String? = null,

	val longDescription: String? = null,

	val platform: String? = null,

	val images: List<PuzzleImage>? = null,

	val screenshots: List<PuzzleImage>? = null,

	val categories: List<String>? = null,

	val technologies: List<Technology>? = null,

	val bookmarkStatus: Boolean = false,

	val date: String? = null
)
