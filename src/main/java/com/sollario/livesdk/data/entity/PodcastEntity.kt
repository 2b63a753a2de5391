/*
 * Identifies one podcast; podcastId defaults to null and the text fields default to empty strings.
 */
package com.sollario.livesdk.data.entity

data class PodcastEntity(

    val podcastId: Long? = null,

    val name: String = "",

    val feed: String = "",

    val guid: String = ""

)
