/*
 * Holds one saved bookmark; only articleId and bookmarkType can be reassigned after construction.
 */
package com.sollario.livesdk.data.entity

data class BookmarkEntity(

    var articleId: String,

    var bookmarkType: String?,

    val cardJson: String,

    val timestamp: Long,

    val headline: String = ""

)
