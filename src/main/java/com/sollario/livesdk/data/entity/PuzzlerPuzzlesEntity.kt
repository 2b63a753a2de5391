/*
 * Immutable puzzle description where only puzzleid is required; other fields default to null, and
 * bookmarkStatus defaults to false.
 */
package com.sollario.livesdk.data.entity

data class PuzzlerPuzzlesEntity(
        val name: String? = null,
        val puzzleid: String,
        val url: String? = null,
        val zipname: String? = null,
        val thumbnail: String? = null,
        val bookmarkStatus: Boolean = false,
        val date :String?=null
)
