/*
 * Podcast record whose text fields default to empty and id to null.
 */
package com.sollario.livesdk.data.model

public data class Podcast(
    val id: Long? = null,
    val name: String = "",
    val feed: String = "",
    val guid: String = ""
)
