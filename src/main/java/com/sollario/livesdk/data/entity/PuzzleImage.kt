/*
 * Holds one puzzle image's size, url, key and name, all optional.
 */
package com.sollario.livesdk.data.entity

data class PuzzleImage(

	val width: Int? = null,

	val height: Int? = null,

	val url: String? = null,

	val key: String? = null,

	val name: String? = null
)
